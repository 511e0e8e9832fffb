/*
 * Carries the full IdInfo type so Gson can build it in restoreInfo.
 */
package com.selvinor.adeasy.inner.config;

import com.google.gson.reflect.TypeToken;

public final class IdInfoTypeToken extends TypeToken<DeviceIds.IdInfo> {
}
