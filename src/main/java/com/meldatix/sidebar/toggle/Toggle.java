package com.meldatix.sidebar.toggle;

import android.view.View;
import android.view.ViewGroup;

/**
 * Toggles loaded by ToggleManager also need a static newInstance(Context) factory, found by
 * reflection, which an interface can't declare.
 */
public interface Toggle {
    /**
     * get this toggle name, is the toggle unique flag
     */
    public String getName();

    /**
     * get the toggle state view
     */
    public View getView(ViewGroup parent);

    /**
     * after create,the init method will be called, if you has content observer, you should register here
     */
    public void init();

    /**
     * get the permissions this toggle needs to change the state
     */
    public String[] needPermission();

    /**
     * will be called when release this toggle
     */
    public void release();

    /**
     * what to do when the user clicked this view
     */
    public void onClick();

    /**
     * BaseToggle returns true, and the toggles here keep that default.
     */
    public boolean autoHide();

}
