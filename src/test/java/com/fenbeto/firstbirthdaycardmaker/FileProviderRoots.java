package com.fenbeto.firstbirthdaycardmaker;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** FileProvider keeps its roots in a static cache, while each test has its own storage folder. */
final class FileProviderRoots {

    /**
     * FileProvider keeps the roots it read first in the private static sCache field. Emptying that
     * cache makes the next Uri lookup read them against this test's folders.
     */
    static void reset() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
