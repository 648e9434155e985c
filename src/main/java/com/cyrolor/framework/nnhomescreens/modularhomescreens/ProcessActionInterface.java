package com.cyrolor.framework.nnhomescreens.modularhomescreens;

/**
 * Whoever shows a module or a row and runs the action string it is tapped with.
 */
public interface ProcessActionInterface {

    void processAction(String action);
}
