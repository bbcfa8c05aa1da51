#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes) and runs aapt once over
# the app's res and the support libraries' res: R.java for every package, and target/resources.ap_.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
S=""
PKGS=""
for aar in $T/aar/*.aar; do
	d=$T/aar-x/$(basename "$aar" .aar)
	unzip -q -o "$aar" -d "$d"
	for jar in "$d"/classes.jar "$d"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
	done
	case $(basename "$aar") in
		androidx.*) ;;
		*) [ -d "$d/res" ] && S="$S -S $d/res" ;;
	esac
	PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
PKGS=$(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res $S \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
