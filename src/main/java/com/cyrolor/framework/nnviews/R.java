package com.cyrolor.framework.nnviews;

public final class R {
}
