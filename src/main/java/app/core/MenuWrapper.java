/*
 * Turns support-library menu items and submenus into platform MenuItem and SubMenu wrappers,
 * caching one wrapper per source object so repeated calls for the same item return the same
 * wrapper.
 */
package app.core;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;
import androidx.collection.SimpleArrayMap;

public abstract class MenuWrapper {
    /**
     * Created lazily on the first support item; stays null until then.
     */
    public SimpleArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    public SimpleArrayMap<SupportSubMenu, SubMenu> subMenuCache;
    public final Context context;

    public MenuWrapper(Context context) {
        this.context = context;
    }

    /**
     * A SupportMenuItem is looked up in the cache and wrapped only on a miss; the cache keeps each
     * wrapper for the life of this object.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportItem = (SupportMenuItem) menuItem;
            if (this.menuItemCache == null) {
                this.menuItemCache = new SimpleArrayMap<>();
            }
            MenuItem menuItemWrapper = this.menuItemCache.get(supportItem);
            if (menuItemWrapper == null) {
                menuItemWrapper = new MenuItemWrapper(this.context, supportItem);
                this.menuItemCache.put(supportItem, menuItemWrapper);
            }
            return menuItemWrapper;
        }
        // Plain platform items are returned unchanged and are not cached.
        return menuItem;
    }

    /**
     * Mirrors wrapMenuItem for submenus, using a separate cache keyed by the SupportSubMenu.
     */
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (this.subMenuCache == null) {
                this.subMenuCache = new SimpleArrayMap<>();
            }
            SubMenu subMenuWrapper = this.subMenuCache.get(supportSubMenu);
            if (subMenuWrapper == null) {
                subMenuWrapper = new SubMenuWrapper(this.context, supportSubMenu);
                this.subMenuCache.put(supportSubMenu, subMenuWrapper);
            }
            return subMenuWrapper;
        }
        return subMenu;
    }
}
