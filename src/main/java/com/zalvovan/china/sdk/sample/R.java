package com.zalvovan.china.sdk.sample;

public final class R {}
