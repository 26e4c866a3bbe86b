package net.cybelia.nba.live.data;

/**
 * 比赛球员数据（summary/game_player 接口）。NBAUtils.getLookScore 只解析它，不读取任何成员，
 * 所以这里没有字段；接口返回的 result.data 被 Gson 忽略。
 */
public class LookScore {
}
