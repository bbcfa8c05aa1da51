/*
 * Callback interface for a sector menu, reporting item selection by index plus menu open and close
 * events.
 */
package com.solderia.perfects.messenger.sectormenu;

public interface MenuListener {

    void onItemSelected(int which);

    void onMenuOpened();

    void onMenuClosed();
}
