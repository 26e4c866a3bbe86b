/*
 * Wraps the division standings response, one level deeper than TeamConference: Data splits into an
 * Eastern and a Western object, and each holds three TeamRanking arrays, one per division. Reading
 * a division takes a chain such as getResult().getData().getEastern().getCentral(). No getter
 * supplies a default, so any step can yield null if its field was never set.
 */
package net.cybelia.nba.live.data;

/**
 * 六个赛区战绩（team_standing/division 接口）：
 * {"result":{"data":{"eastern":{"southeast":[..],"atlantic":[..],"central":[..]},
 * "western":{"southwest":[..],"northwest":[..],"pacific":[..]}}}}
 */
public class TeamDivision {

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

		private Eastern eastern;
		private Western western;

		public Eastern getEastern() {
			return eastern;
		}

		public Western getWestern() {
			return western;
		}
	}

	/**
	 * 东部：东南、大西洋、中央赛区
	 */
	public static class Eastern {

		private TeamRanking[] southeast;
		private TeamRanking[] atlantic;
		private TeamRanking[] central;

		public TeamRanking[] getSoutheast() {
			return southeast;
		}

		public TeamRanking[] getAtlantic() {
			return atlantic;
		}

		public TeamRanking[] getCentral() {
			return central;
		}
	}

	/**
	 * 西部：西南、西北、太平洋赛区
	 */
	public static class Western {

		private TeamRanking[] southwest;
		private TeamRanking[] northwest;
		private TeamRanking[] pacific;

		public TeamRanking[] getSouthwest() {
			return southwest;
		}

		public TeamRanking[] getNorthwest() {
			return northwest;
		}

		public TeamRanking[] getPacific() {
			return pacific;
		}
	}
}
