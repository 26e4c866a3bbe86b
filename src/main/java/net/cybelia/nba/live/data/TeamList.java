/*
 * Mirrors the team leaders response with the same nesting as PlayerList: TeamList wraps Result,
 * Result wraps Data, and Data holds the Team array. Team has the same per-game statistics as
 * PlayerList.Player, plus games, wins, losses and win_pct, and it has team_name where Player has
 * last_name. Every value is the text received, so ordering or arithmetic needs parsing first.
 */
package net.cybelia.nba.live.data;

/**
 * 球队数据排行（leaders/teams 接口）：{"result":{"data":{"teams":[..]}}}
 */
public class TeamList {

	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {

		private Data data;

		public Data getData() {
			return data;
		}
	}

	public static class Data {

		private Team[] teams;

		public Team[] getTeams() {
			return teams;
		}
	}

	/**
	 * 场均数据，百分比为小数（如 "0.473"）。无参构造的空对象用作表头行。
	 */
	public static class Team {

		/**
		 * rank is text, so compare it as a number; as strings "10" sorts before "9".
		 */
		private String rank;
		private String team_name;
		private String games;
		private String wins;
		private String losses;
		/**
		 * A fraction like the other percentages: 50 wins in 80 games gives 0.625, which is 62.5
		 * percent.
		 */
		private String win_pct;
		private String minutes;
		private String points;
		private String field_goals_made;
		private String field_goals_att;
		private String field_goals_pct;
		private String three_points_made;
		private String three_points_att;
		private String three_points_pct;
		private String free_throws_made;
		private String free_throws_att;
		private String free_throws_pct;
		private String offensive_rebounds;
		private String rebounds;
		private String assists;
		private String turnovers;
		/**
		 * Assists divided by turnovers, not a percentage: 25 assists and 10 turnovers give 2.5.
		 */
		private String assists_turnover_ratio;
		private String steals;
		private String blocks;
		private String personal_fouls;

		public String getRank() {
			return rank;
		}

		public String getTeam_name() {
			return team_name;
		}

		public String getGames() {
			return games;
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

		public String getMinutes() {
			return minutes;
		}

		public String getPoints() {
			return points;
		}

		public String getField_goals_made() {
			return field_goals_made;
		}

		public String getField_goals_att() {
			return field_goals_att;
		}

		public String getField_goals_pct() {
			return field_goals_pct;
		}

		public String getThree_points_made() {
			return three_points_made;
		}

		public String getThree_points_att() {
			return three_points_att;
		}

		public String getThree_points_pct() {
			return three_points_pct;
		}

		public String getFree_throws_made() {
			return free_throws_made;
		}

		public String getFree_throws_att() {
			return free_throws_att;
		}

		public String getFree_throws_pct() {
			return free_throws_pct;
		}

		public String getOffensive_rebounds() {
			return offensive_rebounds;
		}

		public String getRebounds() {
			return rebounds;
		}

		public String getAssists() {
			return assists;
		}

		public String getTurnovers() {
			return turnovers;
		}

		public String getAssists_turnover_ratio() {
			return assists_turnover_ratio;
		}

		public String getSteals() {
			return steals;
		}

		public String getBlocks() {
			return blocks;
		}

		public String getPersonal_fouls() {
			return personal_fouls;
		}
	}
}
