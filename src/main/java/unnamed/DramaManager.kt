/*
 * Keeps the app's small persistent state in one key-value store reached through MMKVUtil.getMMKV:
 * guide and first-start flags, counters, timestamps, and JSON-encoded lists and maps of dramas.
 * Every accessor fetches the store anew and reads or writes its keys directly, so there is no
 * in-memory cache and the latest write wins. Lists and maps are round-tripped whole through Gson:
 * a reader decodes the stored string, and an add or remove call changes that decoded copy and
 * writes the whole structure back. Daily counters pair a count with a timestamp, and their getters
 * report 0 when the timestamp is from another day.
 */
package unnamed

import android.text.format.DateUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.relax.game.utils.util.DateTimeUtil
import com.relax.game.utils.util.MMKVUtil
import com.xmiles.game.commongamenew.GameApplication
import com.xmiles.game.commongamenew.drama.data.DramaBean
import com.xmiles.game.commongamenew.drama.data.DramaRecordItem

object DramaManager {
    /**
     * Key names in the store; isShowKey holds a millisecond timestamp written by setShowTime
     * rather than a flag, and timeKey holds an Int.
     */
    const val isShowKey = "is_show"
    const val countKey = "count"
    const val dramaFeedSlideGuideKey = "drama_feed_slide_guide"
    const val timeKey = "time"
    const val dramaRecentlyKey = "drama_recently"
    const val showNotificationKey = "show_notification"
    const val notificationShowKey = "notification_show"
    const val notificationTitleKey = "notification_title"
    const val lotteryCashTimeKey = "lottery_cash_time"
    const val needAdCountKey = "need_adcount"
    const val isFirstStartKey = "is_first_start"
    const val dramaHistoryKey = "drama_history"
    const val newUserTurnGuideKey = "new_user_turn_guide"
    const val currentAdCountKey = "current_adcount"
    const val dramaUnlockIndexKey = "drama_unlock_index"
    const val backNotificationShowTimeKey = "back_notification_show_time"
    const val dramaCollectKey = "drama_collect"
    const val needUploadFirstVideoEcpmKey = "need_upload_first_video_ecpm"
    const val dramaDetailSlideGuideKey = "drama_detail_slide_guide"
    const val splashTimeOutKey = "splash_time_out"
    const val newUserRecommendKey = "new_user_recommend"
    const val lotteryCashCountKey = "lottery_cash_count"
    const val newUserTurnRewardGuideKey = "new_user_turn_reward_guide"
    const val newUserRedKey = "new_user_red"
    const val backNotificationShowCountKey = "back_notification_show_count"
    const val dramaLikeKey = "drama_like"

    /**
     * Timestamp of the last setBackNotificationShowCount call, or 0 when it was never written.
     */
    private fun getBackNotificationShowTime(): Long {
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getLong(backNotificationShowTimeKey, 0L)
    }

    private fun getLotteryCashTime(): Long {
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getLong(lotteryCashTimeKey, 0L)
    }

    /**
     * Only called from setBackNotificationShowCount, so the timestamp and the count are always
     * written together.
     */
    private fun setBackNotificationShowTime(time: Long) {
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putLong(backNotificationShowTimeKey, time)
    }

    private fun setLotteryCashTime(time: Long) {
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putLong(lotteryCashTimeKey, time)
    }

    /**
     * The matching isNewUserTurnGuide returns true until a value is stored here, so storing false
     * is what switches the guide off.
     */
    fun setNewUserTurnGuide(need:Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(newUserTurnGuideKey,need)
    }

    fun setNewUserTurnRewardGuide(need:Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(newUserTurnRewardGuideKey,need)
    }

    fun setNeedUploadFirstVideoEcpm(need: Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(needUploadFirstVideoEcpmKey,need)
    }

    fun setShowTime(time:Long){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putLong(isShowKey,time)
    }

    fun setCount(count:Int){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putInt(countKey,count)
    }

    fun setShowNotification(show:Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(showNotificationKey,show)
    }

    fun setTime(time:Int){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putInt(timeKey,time)
    }

    fun setNotificationTitle(title:String){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putString(notificationTitleKey,title)
    }

    /**
     * The stored value replaces the default that getSplashTimeOut would otherwise return.
     */
    fun setSplashTimeOut(duration:Long){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putLong(splashTimeOutKey,duration)
    }

    /**
     * Returns the empty string when no title was stored; the nullable return type follows the
     * store's getString.
     */
    fun getNotificationTitle():String?{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getString(notificationTitleKey,"")
    }

    /**
     * The default from TimeoutDefaults is computed on every call but only returned when nothing
     * was stored.
     */
    fun getSplashTimeOut():Long{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getLong(splashTimeOutKey,TimeoutDefaults.defaultSplashTimeOut())
    }

    // Stored unlocked indexes of the drama plus the ones that are always unlocked
    fun getUnlockIndexes(dramaId: Long): Set<Int> {
        // A null from the store is turned into an empty string so the blank check below covers
        // both cases.
        val json = (MMKVUtil.getMMKV(GameApplication.getContext())
            .getString(dramaUnlockIndexKey, "") ?: "")
        // The TypeToken makes Gson turn the JSON object's string keys back into Long drama ids;
        // blank data gives an empty map.
        val map = if (json.isBlank()) mutableMapOf<Long, MutableSet<Int>>() else Gson().fromJson<MutableMap<Long, MutableSet<Int>>>(
            json,
            object : TypeToken<MutableMap<Long, MutableSet<Int>>>() {}.type
        )
        // The merge happens on the decoded copy only and is never written back, so the
        // always-unlocked range stays out of storage. Example: stored {"5":[7]} with a max unlock
        // index of 3 returns {1,2,3,7} for drama 5.
        val set = map[dramaId] ?: mutableSetOf<Int>()
        set.addAll(getAllUnlockIndexes())
        return set
    }

    fun isFirstStart():Boolean{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(isFirstStartKey,true)
    }

    fun isDramaDetailSlideGuide():Boolean{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(dramaDetailSlideGuideKey,true)
    }

    fun isDramaFeedSlideGuide():Boolean{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(dramaFeedSlideGuideKey,true)
    }


    fun isNewUserRecommend():Boolean{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(newUserRecommendKey,true)
    }

    fun isNewUserRed():Boolean{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(newUserRedKey,true)
    }

    // On a new day the current ad count is reset to 1
    fun getShowCount():Int{
        // getShowTime is 0 when unset, which DateUtils.isToday reports as not today, so a first
        // call takes the else branch.
        if (DateUtils.isToday(getShowTime())){
            return MMKVUtil.getMMKV(GameApplication.getContext())
                .getInt(countKey,0)
        }else{
            // countKey itself is left as stored; only the current ad count is reset, and 0 is
            // reported.
            setCurrentAdCount(1)
            return 0
        }
    }

    fun isNewUserTurnGuide(): Boolean {
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(newUserTurnGuideKey, true)
    }

    fun getTime():Int{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getInt(timeKey,0)
    }

    /**
     * Removing and re-adding moves an existing entry to the end, so the list keeps one copy of
     * each drama, ordered by last add with the newest last; matching relies on DramaBean equality.
     */
    fun addLikedDrama(dramaBean: DramaBean) {
        val dramas = getLikedDramas()
        val itemIndex = dramas.indexOf(dramaBean)
        if (itemIndex != -1){
            dramas.remove(dramaBean)
        }
        dramas.add(dramaBean)
        val toJson = Gson().toJson(dramas)
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putString(dramaLikeKey, toJson)
    }

    /**
     * Same move-to-end rule as addLikedDrama, applied to the collect list and DramaRecordItem
     * equality.
     */
    fun addCollect(dramaRecordItem: DramaRecordItem) {
        val dramas = getCollectList()
        val itemIndex = dramas.indexOf(dramaRecordItem)
        if (itemIndex != -1){
            dramas.remove(dramaRecordItem)
        }
        dramas.add(dramaRecordItem)
        val toJson = Gson().toJson(dramas)
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putString(dramaCollectKey, toJson)
    }

    fun isNewUserTurnRewardGuide(): Boolean {
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(newUserTurnRewardGuideKey, true)
    }

    fun isNeedUploadFirstVideoEcpm(): Boolean {
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(needUploadFirstVideoEcpmKey, true)
    }

    // The count is reset when it was last written on another day
    fun getBackNotificationShowCount(): Int {
        // The reset through setBackNotificationShowCount(0) also stamps the time with now, so
        // later calls on the same day read the stored count instead of resetting again.
        return if (DateTimeUtil.isToday(getBackNotificationShowTime())){
            MMKVUtil.getMMKV(GameApplication.getContext())
                .getInt(backNotificationShowCountKey, 0)
        }else{
            setBackNotificationShowCount(0)
            0
        }
    }

    /**
     * With nothing stored, the default "{}" decodes to a DramaBean built from an empty JSON object
     * rather than to null.
     */
    fun getRecentlyDrama():DramaBean{
        val json = MMKVUtil.getMMKV(GameApplication.getContext())
            .getString(dramaRecentlyKey, "{}")
        return  Gson().fromJson<DramaBean>(
            json,
            object : TypeToken<DramaBean>() {}.type
        )
    }

    fun setNotificationShow(notificationShow:Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(notificationShowKey, notificationShow)
    }

    /**
     * Defaults to false, unlike the guide flags, which default to true.
     */
    fun isNotificationShow():Boolean{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(notificationShowKey, false)
    }

    /**
     * Returns a freshly decoded mutable copy; changes to it persist only through addCollect or
     * removeCollect, which write the whole list back.
     */
    fun getCollectList(): MutableList<DramaRecordItem> {
        val json = MMKVUtil.getMMKV(GameApplication.getContext())
            .getString(dramaCollectKey, "") ?: ""
        return if (json.isBlank()) mutableListOf() else Gson().fromJson<MutableList<DramaRecordItem>>(
            json,
            object : TypeToken<MutableList<DramaRecordItem>>() {}.type
        )
    }

    /**
     * The list is rewritten even when the item was absent, which leaves its stored content
     * unchanged.
     */
    fun removeCollect(dramaRecordItem: DramaRecordItem) {
        val dramas = getCollectList()
        val itemIndex = dramas.indexOf(dramaRecordItem)
        if (itemIndex != -1){
            dramas.remove(dramaRecordItem)
        }
        val toJson = Gson().toJson(dramas)
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putString(dramaCollectKey, toJson)
    }

    fun getNeedAdCount():Int{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getInt(needAdCountKey,0)
    }

    /**
     * Same move-to-end rule as addCollect, so the last watched record is always the last element
     * of the history.
     */
    fun addHistory(dramaRecordItem: DramaRecordItem) {
        val dramas = getHistoryList()
        val itemIndex = dramas.indexOf(dramaRecordItem)
        if (itemIndex != -1){
            dramas.remove(dramaRecordItem)
        }
        dramas.add(dramaRecordItem)
        val toJson = Gson().toJson(dramas)
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putString(dramaHistoryKey, toJson)
    }


    fun removeLikedDrama(dramaBean: DramaBean) {
        val dramas = getLikedDramas()
        val itemIndex = dramas.indexOf(dramaBean)
        if (itemIndex != -1){
            dramas.remove(dramaBean)
        }
        val toJson = Gson().toJson(dramas)
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putString(dramaLikeKey, toJson)
    }

    /**
     * Builds the inclusive range 1..max: a max of 3 gives {1,2,3}, and a max below 1 gives an
     * empty set.
     */
    fun getAllUnlockIndexes(): Set<Int> {
        val max = UnlockConfig.maxUnlockIndex()
        val set = mutableSetOf<Int>()
        for (index in 1..max) {
            set.add(index)
        }
        return set
    }

    /**
     * The time is stamped before the count so getBackNotificationShowCount treats this count as
     * belonging to today.
     */
    fun setBackNotificationShowCount(count:Int){
        setBackNotificationShowTime(System.currentTimeMillis())
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putInt(backNotificationShowCountKey, count)
    }

    fun setCurrentAdCount(count:Int){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putInt(currentAdCountKey, count)
    }

    fun setRecentlyDrama(dramaBean: DramaBean) {
        val toJson = Gson().toJson(dramaBean)
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putString(dramaRecentlyKey, toJson)
    }

    fun getLikedDramas(): MutableList<DramaBean> {
        val json = MMKVUtil.getMMKV(GameApplication.getContext())
            .getString(dramaLikeKey, "") ?: ""
        return if (json.isBlank()) mutableListOf() else Gson().fromJson<MutableList<DramaBean>>(
            json,
            object : TypeToken<MutableList<DramaBean>>() {}.type
        )
    }

    fun isShowNotification():Boolean{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getBoolean(showNotificationKey,false)
    }

    /**
     * Merges indexSet into the drama's stored set and rewrites the whole map; indexes already
     * present collapse because they are held in a set.
     */
    fun addUnlockIndexes(dramaId: Long, indexSet: Set<Int>) {
        val gson = Gson()
        val json = (MMKVUtil.getMMKV(GameApplication.getContext())
            .getString(dramaUnlockIndexKey, "") ?: "")
        val map = if (json.isBlank()) mutableMapOf<Long, MutableSet<Int>>() else gson.fromJson<MutableMap<Long, MutableSet<Int>>>(
            json,
            object : TypeToken<MutableMap<Long, MutableSet<Int>>>() {}.type
        )
        val set = map[dramaId] ?: mutableSetOf<Int>()
        set.addAll(indexSet)
        // Needed because a set created by the fallback above is not yet in the map.
        map[dramaId] = set
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putString(dramaUnlockIndexKey, gson.toJson(map))
    }

    fun setFirstStart(isFirstStart: Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(isFirstStartKey,isFirstStart)
    }

    /**
     * Stamping the time makes getLotteryCashCount treat this count as today's until the day
     * changes.
     */
    fun setLotteryCashCount(count:Int){
        setLotteryCashTime(System.currentTimeMillis())
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putInt(lotteryCashCountKey,count)
    }

    fun getHistoryList(): MutableList<DramaRecordItem> {
        val json = MMKVUtil.getMMKV(GameApplication.getContext())
            .getString(dramaHistoryKey, "") ?: ""
        return if (json.isBlank()) mutableListOf() else Gson().fromJson<MutableList<DramaRecordItem>>(
            json,
            object : TypeToken<MutableList<DramaRecordItem>>() {}.type
        )
    }

    // The count is reset when it was last written on another day
    fun getLotteryCashCount(): Int {
        // Same day-based reset as getBackNotificationShowCount, keyed on the lottery cash
        // timestamp.
        return if (DateTimeUtil.isToday(getLotteryCashTime())){
            MMKVUtil.getMMKV(GameApplication.getContext())
                .getInt(lotteryCashCountKey, 0)
        }else {
            setLotteryCashCount(0)
            0
        }
    }

    fun setNeedAdCount(count: Int) {
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putInt(needAdCountKey, count)
    }

    fun setDramaDetailSlideGuide(need:Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(dramaDetailSlideGuideKey, need)
    }

    fun setDramaFeedSlideGuide(need:Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(dramaFeedSlideGuideKey, need)
    }
    /**
     * Returns 0 when never set, which getShowCount treats as a previous day.
     */
    fun getShowTime():Long{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getLong(isShowKey,0)
    }

    fun setNewUserRecommend(need:Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(newUserRecommendKey,need)
    }

    /**
     * Defaults to 0 when unset; getShowCount sets it to 1 on the first call of a new day.
     */
    fun getCurrentAdCount():Int{
        return MMKVUtil.getMMKV(GameApplication.getContext())
            .getInt(currentAdCountKey,0)
    }

    fun setNewUserRed(need:Boolean){
        MMKVUtil.getMMKV(GameApplication.getContext())
            .putBoolean(newUserRedKey,need)
    }
}
