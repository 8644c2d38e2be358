package prefs;

/**
 * 界面的一次进入状态；每日运程换日期（onNewIntent）时清空。
 */
public class ActivityState {
}
