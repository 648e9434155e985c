package com.talnelix.module;

/**
 * What the SceneGraph fragment shows: create() builds the module in native code once the renderer
 * is ready.
 */
public abstract class Module
{
    public abstract void create();
}
