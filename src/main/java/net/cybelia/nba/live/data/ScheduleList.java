/*
 * Holds the matches of a date-span schedule response as one flat list. Each ScheduleMatch carries
 * its own date, so grouping by day is left to the caller. Unlike MatchList, team data sits in
 * away_ and home_ prefixed fields instead of nested objects, and every value, scores included, is
 * text.
 */
package net.cybelia.nba.live.data;

import java.util.List;

/**
 * 赛程（schedule/date_span 接口）：{"matches":[..]}
 */
public class ScheduleList {

	private List<ScheduleMatch> matches;

	public List<ScheduleMatch> getMatches() {
		return matches;
	}

	public static class ScheduleMatch {

		private String date;
		private String away_tid;
		private String home_tid;
		private String away_name;
		private String home_name;
		private String away_score;
		private String home_score;
		private String type;
		private String status_en;
		private String time;
		private String live_url;

		public String getDate() {
			return date;
		}

		public String getAway_tid() {
			return away_tid;
		}

		public String getHome_tid() {
			return home_tid;
		}

		public String getAway_name() {
			return away_name;
		}

		public String getHome_name() {
			return home_name;
		}

		public String getAway_score() {
			return away_score;
		}

		public String getHome_score() {
			return home_score;
		}

		public String getType() {
			return type;
		}

		public String getStatus_en() {
			return status_en;
		}

		public String getTime() {
			return time;
		}

		public String getLive_url() {
			return live_url;
		}
	}
}
