package level

import com.ss.baselib.base.stat.StatisticsManager

/** Reports the level the player has reached to the stat server. */
object LevelManager {
    const val EVENT_ARRIVE_LEVEL = "arrive_level"

    fun reportLevel(level: Int) {
        StatisticsManager.setStatWithInfo(EVENT_ARRIVE_LEVEL, level.toString())
    }
}
