/*
 * Declares one callback, onBind, that hands a module its HomescreenModule entry.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens;

import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout;

public interface ModuleInterface {
    void onBind(HomescreenLayout.HomescreenModule module);
}
