// Stand-in for Yandex AppMetrica's UserProfileUpdate: one attribute set to a value.
package com.yandex.metrica.profile;

public final class UserProfileUpdate {
    final String key;
    final String value;

    UserProfileUpdate(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
