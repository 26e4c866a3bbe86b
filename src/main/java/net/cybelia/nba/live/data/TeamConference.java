/*
 * Wraps the conference standings response. getResult().getData() leads to two TeamRanking arrays,
 * one per conference, which are returned as stored with no copy or default.
 */
package net.cybelia.nba.live.data;

/**
 * 东西部战绩（team_standing/conference 接口）：{"result":{"data":{"eastern":[..],"western":[..]}}}
 */
public class TeamConference {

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

		private TeamRanking[] eastern;
		private TeamRanking[] western;

		public TeamRanking[] getEastern() {
			return eastern;
		}

		public TeamRanking[] getWestern() {
			return western;
		}
	}
}
