package topontest

import com.ss.baselib.base.util.LogUtil

/** Debug builds: the network firm id (manifest "TopOnTestFirmId") that TopOn test ads are limited to. */
object TopOnTestFirm {
    @JvmStatic
    var testFirmId: Int? = null
        private set

    @JvmStatic
    fun setTestFirmId(firmId: String?) {
        testFirmId = firmId?.trim()?.toIntOrNull()
        LogUtil.i("topon", "test firm: $testFirmId")
    }
}
