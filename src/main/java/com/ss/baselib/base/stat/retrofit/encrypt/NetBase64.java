package com.ss.baselib.base.stat.retrofit.encrypt;

import org.apache.commons.codec.binary.Base64;

/** DESUtils' Base64: commons-codec's own (decodeBase64, encodeBase64(data, chunked, urlSafe)). */
final class NetBase64 extends Base64 {
}
