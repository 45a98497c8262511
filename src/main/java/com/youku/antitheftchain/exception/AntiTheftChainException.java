package com.youku.antitheftchain.exception;

public class AntiTheftChainException extends Exception {
    public AntiTheftChainException(String message) {
        super(message);
    }
}
