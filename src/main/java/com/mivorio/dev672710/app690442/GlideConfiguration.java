package com.mivorio.dev672710.app690442;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(f_2 builder) {
        // PREFER_ARGB_8888 asks for 4 bytes per pixel, with full colour and alpha.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
