/*
 * One standings row shared by TeamConference and TeamDivision. Only rank and games_behind have
 * setters, so a caller can replace those two while every other value stays as received.
 */
package net.cybelia.nba.live.data;

/**
 * 球队战绩排名（team_standing 接口的一行）。win_pct 为三位小数文本（如 "0.750"）。
 */
public class TeamRanking {

	private String tid;
	private String team_name;
	private String rank;
	private String wins;
	private String losses;
	private String win_pct;
	private String games_behind;

	public String getTid() {
		return tid;
	}

	public String getTeam_name() {
		return team_name;
	}

	public String getRank() {
		return rank;
	}

	/**
	 * Replaces the stored text only; it does not reorder any array this row sits in.
	 */
	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getWins() {
		return wins;
	}

	public String getLosses() {
		return losses;
	}

	public String getWin_pct() {
		return win_pct;
	}

	public String getGames_behind() {
		return games_behind;
	}

	public void setGames_behind(String games_behind) {
		this.games_behind = games_behind;
	}
}
