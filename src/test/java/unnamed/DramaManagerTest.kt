/*
 * Checks that DramaManager keeps its state in storage, running under Robolectric. The tests cover
 * the guide flags, notification settings, the splash timeout, ad and show counters that reset on a
 * new calendar day, the liked, collected and history lists, the recent drama and the per-drama
 * unlock sets. Robolectric gives every test a fresh application with fresh SharedPreferences, so
 * each test's first reads show the defaults. Counters kept per day are aged by writing an old
 * timestamp straight into the MMKV default store under DramaManager's public time keys.
 */
package unnamed

import android.os.SystemClock
import com.relax.game.utils.util.MMKVUtil
import com.xmiles.game.commongamenew.GameApplication
import com.xmiles.game.commongamenew.drama.data.DramaBean
import com.xmiles.game.commongamenew.drama.data.DramaRecordItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DramaManagerTest {
    /**
     * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms. Two days rather than one puts the stamp on an
     * earlier calendar day at any time of day, and the 1000L keeps the product a Long.
     */
    private val twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L

    /**
     * Writes a raw timestamp straight into the default store, so a test can make a day stamp look
     * two days old.
     */
    private fun stamp(key: String, time: Long) =
        MMKVUtil.getMMKV(GameApplication.getContext()).putLong(key, time)

    @Test
    fun guideFlagsAreTrueUntilSetFalse() {
        // Each pair joins a reader to its writer, and the first read of each flag must be true, so
        // every flag defaults to true.
        val flags = listOf(
            DramaManager::isFirstStart to DramaManager::setFirstStart,
            DramaManager::isNewUserTurnGuide to DramaManager::setNewUserTurnGuide,
            DramaManager::isNewUserTurnRewardGuide to DramaManager::setNewUserTurnRewardGuide,
            DramaManager::isDramaDetailSlideGuide to DramaManager::setDramaDetailSlideGuide,
            DramaManager::isDramaFeedSlideGuide to DramaManager::setDramaFeedSlideGuide,
            DramaManager::isNewUserRecommend to DramaManager::setNewUserRecommend,
            DramaManager::isNewUserRed to DramaManager::setNewUserRed,
            DramaManager::isNeedUploadFirstVideoEcpm to DramaManager::setNeedUploadFirstVideoEcpm,
        )
        // Earlier flags are already false when later ones are first read, so a passing run also
        // shows that each flag has its own key.
        for ((read, write) in flags) {
            assertTrue(read())
            write(false)
            assertFalse(read())
        }
    }

    @Test
    fun notificationSettingsAreStored() {
        // The defaults expected here are false, false and an empty title.
        assertFalse(DramaManager.isShowNotification())
        assertFalse(DramaManager.isNotificationShow())
        assertEquals("", DramaManager.getNotificationTitle())
        DramaManager.setShowNotification(true)
        DramaManager.setNotificationShow(true)
        DramaManager.setNotificationTitle("New episodes")
        assertTrue(DramaManager.isShowNotification())
        assertTrue(DramaManager.isNotificationShow())
        assertEquals("New episodes", DramaManager.getNotificationTitle())
    }

    @Test
    fun splashTimeOutDefaultsUntilStored() {
        // Until a value is stored, the getter must return the shared fallback.
        assertEquals(TimeoutDefaults.defaultSplashTimeOut(), DramaManager.getSplashTimeOut())
        DramaManager.setSplashTimeOut(1200L)
        assertEquals(1200L, DramaManager.getSplashTimeOut())
    }

    @Test
    fun adCountersAreStoredAndShowCountHoldsForToday() {
        // These three counters are plain stored values, read back unchanged.
        DramaManager.setTime(30)
        DramaManager.setNeedAdCount(4)
        DramaManager.setCurrentAdCount(2)
        assertEquals(30, DramaManager.getTime())
        assertEquals(4, DramaManager.getNeedAdCount())
        assertEquals(2, DramaManager.getCurrentAdCount())

        // DateUtils reads Robolectric's clock, which starts in 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // The show time is stamped as now, so setCount(3) counts for today and leaves the ad count
        // at 2.
        DramaManager.setShowTime(System.currentTimeMillis())
        DramaManager.setCount(3)
        assertEquals(3, DramaManager.getShowCount())
        assertEquals(2, DramaManager.getCurrentAdCount())

        // Moving the show stamp two days back must reset the show count to 0 and drop the current
        // ad count from 2 to 1.
        DramaManager.setShowTime(twoDaysAgo)
        assertEquals(0, DramaManager.getShowCount())
        assertEquals(1, DramaManager.getCurrentAdCount())
    }

    @Test
    fun backNotificationShowCountIsKeptForTheDay() {
        // The count survives while its stamp is today's and reads 0 once the stamp is two days
        // old.
        DramaManager.setBackNotificationShowCount(2)
        assertEquals(2, DramaManager.getBackNotificationShowCount())
        stamp(DramaManager.backNotificationShowTimeKey, twoDaysAgo)
        assertEquals(0, DramaManager.getBackNotificationShowCount())
        // This passes only if the setter renews the day stamp, since the stored stamp is still two
        // days old.
        DramaManager.setBackNotificationShowCount(1)
        assertEquals(1, DramaManager.getBackNotificationShowCount())
    }

    @Test
    fun lotteryCashCountIsKeptForTheDay() {
        // The lottery count follows the same rule: it reads 5 on the same day and 0 after its
        // stamp is aged.
        DramaManager.setLotteryCashCount(5)
        assertEquals(5, DramaManager.getLotteryCashCount())
        stamp(DramaManager.lotteryCashTimeKey, twoDaysAgo)
        assertEquals(0, DramaManager.getLotteryCashCount())
    }

    @Test
    fun likedDramasMoveToTheEndAndRemove() {
        // Adding 1, then 2, then 1 again gives [1], then [1, 2], then [2, 1], so a repeat moves to
        // the end. Removing the absent 3 changes nothing, and removing 2 leaves [1].
        assertEquals(emptyList<DramaBean>(), DramaManager.getLikedDramas())
        DramaManager.addLikedDrama(DramaBean(1))
        DramaManager.addLikedDrama(DramaBean(2))
        DramaManager.addLikedDrama(DramaBean(1))
        assertEquals(listOf(DramaBean(2), DramaBean(1)), DramaManager.getLikedDramas())
        DramaManager.removeLikedDrama(DramaBean(3))
        DramaManager.removeLikedDrama(DramaBean(2))
        assertEquals(listOf(DramaBean(1)), DramaManager.getLikedDramas())
    }

    @Test
    fun collectListMovesToTheEndAndRemoves() {
        // Same trace as the liked list: adding 1, 2, 1 gives [2, 1], and removing 3 and then 2
        // gives [1].
        assertEquals(emptyList<DramaRecordItem>(), DramaManager.getCollectList())
        DramaManager.addCollect(DramaRecordItem(1))
        DramaManager.addCollect(DramaRecordItem(2))
        DramaManager.addCollect(DramaRecordItem(1))
        assertEquals(listOf(DramaRecordItem(2), DramaRecordItem(1)), DramaManager.getCollectList())
        DramaManager.removeCollect(DramaRecordItem(3))
        DramaManager.removeCollect(DramaRecordItem(2))
        assertEquals(listOf(DramaRecordItem(1)), DramaManager.getCollectList())
    }

    @Test
    fun historyMovesAWatchedDramaToTheEnd() {
        // Re-adding drama 1 after 2 moves it behind 2 instead of adding a second entry.
        assertEquals(emptyList<DramaRecordItem>(), DramaManager.getHistoryList())
        DramaManager.addHistory(DramaRecordItem(1))
        DramaManager.addHistory(DramaRecordItem(2))
        DramaManager.addHistory(DramaRecordItem(1))
        assertEquals(listOf(DramaRecordItem(2), DramaRecordItem(1)), DramaManager.getHistoryList())
    }

    @Test
    fun recentlyDramaDefaultsUntilStored() {
        // With nothing stored, the getter returns DramaBean(), whose id is 0.
        assertEquals(DramaBean(), DramaManager.getRecentlyDrama())
        DramaManager.setRecentlyDrama(DramaBean(7))
        assertEquals(DramaBean(7), DramaManager.getRecentlyDrama())
    }

    @Test
    fun unlockIndexesMergeWithTheAlwaysUnlockedOnes() {
        // Here always is {1, 2, 3, 4, 5}. Drama 10 starts with only these, and its two additions
        // add up to {1, 2, 3, 4, 5, 20, 21, 22}, while drama 11 keeps only the base set.
        val always = (1..UnlockConfig.maxUnlockIndex()).toSet()
        assertEquals(always, DramaManager.getAllUnlockIndexes())
        assertEquals(always, DramaManager.getUnlockIndexes(10L))
        DramaManager.addUnlockIndexes(10L, setOf(20))
        DramaManager.addUnlockIndexes(10L, setOf(21, 22))
        assertEquals(always + setOf(20, 21, 22), DramaManager.getUnlockIndexes(10L))
        assertEquals(always, DramaManager.getUnlockIndexes(11L))
    }
}
