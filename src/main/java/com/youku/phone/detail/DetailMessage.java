package com.youku.phone.detail;

public interface DetailMessage {
}
