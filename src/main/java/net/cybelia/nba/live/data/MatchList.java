/*
 * Models one day's schedule response and the rows of a match list. MatchList holds the league and
 * the match array. Each Match combines fields filled from the JSON with display fields that
 * callers set afterwards, and the same class doubles as a title row through its (title, type)
 * constructor. MatchTeam, MatchScore and MatchLeader sit inside a Match as the two sides, their
 * per-period scores and their stat leaders. Every type is Serializable, because Java serialization
 * of a Match needs every object it holds to be serializable too.
 */
package net.cybelia.nba.live.data;

import java.io.Serializable;

/**
 * 某天的比赛列表（schedule/day 接口）：{"league":{"type":..},"matches":[..]}
 */
public class MatchList implements Serializable {

	/**
	 * A fixed value keeps already serialized instances readable after compatible edits; changing
	 * it makes reading older forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private MatchLeague league;
	/**
	 * The getter returns this array as is, so a caller that edits it changes this object.
	 */
	private Match[] matches;

	public MatchLeague getLeague() {
		return league;
	}

	public Match[] getMatches() {
		return matches;
	}

	/**
	 * 联赛信息，type 为比赛类型（如 常规赛、季后赛）
	 */
	public static class MatchLeague implements Serializable {

		/**
		 * A nested Serializable class needs its own id; the outer one does not cover it.
		 */
		private static final long serialVersionUID = 1L;

		private String type;

		public String getType() {
			return type;
		}
	}

	/**
	 * 一场比赛。接口字段之外的 teamId1 等由 NBAUtils 和 RecentScheduleActivity 填写；
	 * type 为 0 是日期标题行，1 是比赛行。
	 */
	public static class Match implements Serializable {

		/**
		 * Every type stored in a Match must also be Serializable, or serializing the Match throws
		 * NotSerializableException.
		 */
		private static final long serialVersionUID = 1L;

		// 接口字段
		private MatchTeam away;
		private MatchTeam home;
		/**
		 * Raw state text that isProgress, isCreated and isHalftime compare against; it has a
		 * setter so a caller can overwrite it.
		 */
		private String status;
		private String time;
		private String[] telecast;
		private String quarter;
		private String clock;
		private String news_url;
		private String live_url;
		private int index;

		// 列表显示用
		private int type;
		/**
		 * Only the two-argument constructor sets title and it has no setter, so on match rows it
		 * stays null.
		 */
		private String title;
		private String teamId1;
		private String teamId2;
		private String teamName1;
		private String teamName2;
		private String teamScore1;
		private String teamScore2;
		/**
		 * Numeric counterparts of teamScore1 and teamScore2; nothing here keeps the pairs in step,
		 * so a caller that updates one must update the other.
		 */
		private int score1;
		private int score2;
		private String gameType;

		/**
		 * Needed because declaring the two-argument constructor removes the implicit default one.
		 * type starts at 0, the title-row value, so a match row built here needs setType(1).
		 */
		public Match() {
		}

		/**
		 * Builds a title row whose away and home stay null, so code must check type before reading
		 * them.
		 */
		public Match(String title, int type) {
			this.title = title;
			this.type = type;
		}

		/**
		 * Calling equals on the constant means a null status yields false instead of throwing.
		 */
		public boolean isProgress() {
			return "inprogress".equals(status);
		}

		/**
		 * Both "scheduled" and "created" count as not started yet; any other text, null included,
		 * gives false.
		 */
		public boolean isCreated() {
			return "scheduled".equals(status) || "created".equals(status);
		}

		/**
		 * The three status checks never match the same text, and a status matching none of them,
		 * such as null, makes all three false.
		 */
		public boolean isHalftime() {
			return "halftime".equals(status);
		}

		public MatchTeam getAway() {
			return away;
		}

		public MatchTeam getHome() {
			return home;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String[] getTelecast() {
			return telecast;
		}

		public String getQuarter() {
			return quarter;
		}

		public String getClock() {
			return clock;
		}

		public String getNews_url() {
			return news_url;
		}

		public String getLive_url() {
			return live_url;
		}

		public void setLive_url(String live_url) {
			this.live_url = live_url;
		}

		public int getIndex() {
			return index;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public String getTeamId1() {
			return teamId1;
		}

		public void setTeamId1(String teamId1) {
			this.teamId1 = teamId1;
		}

		public String getTeamId2() {
			return teamId2;
		}

		public void setTeamId2(String teamId2) {
			this.teamId2 = teamId2;
		}

		public String getTeamName1() {
			return teamName1;
		}

		public void setTeamName1(String teamName1) {
			this.teamName1 = teamName1;
		}

		public String getTeamName2() {
			return teamName2;
		}

		public void setTeamName2(String teamName2) {
			this.teamName2 = teamName2;
		}

		public String getTeamScore1() {
			return teamScore1;
		}

		public void setTeamScore1(String teamScore1) {
			this.teamScore1 = teamScore1;
		}

		public String getTeamScore2() {
			return teamScore2;
		}

		public void setTeamScore2(String teamScore2) {
			this.teamScore2 = teamScore2;
		}

		public int getScore1() {
			return score1;
		}

		public void setScore1(int score1) {
			this.score1 = score1;
		}

		public int getScore2() {
			return score2;
		}

		public void setScore2(int score2) {
			this.score2 = score2;
		}

		public String getGameType() {
			return gameType;
		}

		public void setGameType(String gameType) {
			this.gameType = gameType;
		}
	}

	/**
	 * 比赛一方：球队、比分、战绩、各节比分、数据王
	 */
	public static class MatchTeam implements Serializable {

		private static final long serialVersionUID = 1L;

		private String tid;
		private String name;
		/**
		 * score, wins and losses are text as received; callers must parse them before doing any
		 * arithmetic.
		 */
		private String score;
		private String wins;
		private String losses;
		private MatchScore scoring;
		private MatchLeader[] leader;

		public String getTid() {
			return tid;
		}

		public String getName() {
			return name;
		}

		public String getScore() {
			return score;
		}

		public String getWins() {
			return wins;
		}

		public String getLosses() {
			return losses;
		}

		public MatchScore getScoring() {
			return scoring;
		}

		public MatchLeader[] getLeader() {
			return leader;
		}
	}

	/**
	 * 各节比分：score1..score4 为四节，score5 起为加时
	 */
	public static class MatchScore implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Separate fields instead of an array follow the keys score1 to score10. With score5
		 * onward being overtime, only six overtimes fit, and later periods have no slot.
		 */
		private String score1;
		private String score2;
		private String score3;
		private String score4;
		private String score5;
		private String score6;
		private String score7;
		private String score8;
		private String score9;
		private String score10;

		public String getScore1() {
			return score1;
		}

		public String getScore2() {
			return score2;
		}

		public String getScore3() {
			return score3;
		}

		public String getScore4() {
			return score4;
		}

		public String getScore5() {
			return score5;
		}

		public String getScore6() {
			return score6;
		}

		public String getScore7() {
			return score7;
		}

		public String getScore8() {
			return score8;
		}

		public String getScore9() {
			return score9;
		}

		public String getScore10() {
			return score10;
		}
	}

	/**
	 * 数据王：球员、数据、项目（points、rebounds、assists）
	 */
	public static class MatchLeader implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * stat is text, and item tells which category a stat belongs to. Read item before
		 * interpreting stat.
		 */
		private String player;
		private String stat;
		private String item;

		public String getPlayer() {
			return player;
		}

		public String getStat() {
			return stat;
		}

		public String getItem() {
			return item;
		}
	}
}
