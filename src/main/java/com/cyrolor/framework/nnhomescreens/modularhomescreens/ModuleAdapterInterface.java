package com.cyrolor.framework.nnhomescreens.modularhomescreens;

/**
 * The adapter holding the home screen modules, which a module asks to take it out of the list.
 */
public interface ModuleAdapterInterface {

    void removeItem(int id);
}
