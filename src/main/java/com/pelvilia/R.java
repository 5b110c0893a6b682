package com.pelvilia;

public final class R {
    private R() {
    }
}
