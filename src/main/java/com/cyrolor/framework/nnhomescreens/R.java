package com.cyrolor.framework.nnhomescreens;

public final class R {
}
