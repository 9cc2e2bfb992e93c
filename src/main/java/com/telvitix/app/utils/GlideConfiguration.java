package com.telvitix.app.utils;

import android.content.Context;

public class GlideConfiguration implements bc.a_2 {
    @Override
    public void a(Context context, ag.m_2 builder) {
        // Prefer ARGB_8888 decoding, at four bytes per pixel.
        builder.a(ak.a_2.PREFER_ARGB_8888);
    }

    @Override
    public void a(Context context, ag.l_2 glide) {
    }
}
