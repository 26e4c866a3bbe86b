/*
 * Fetches NBA scores, schedules, standings and leader statistics from a JSON HTTP API and shapes
 * them for display; it also maps team ids to logo drawables and loads channel definitions from a
 * bundled XML resource. Each fetch method builds a URL, reads it through HttpUtils.getString,
 * parses it with JsonUtils into a data class, and walks the nested result and data objects with
 * null checks. Exceptions are printed and swallowed, so a failure shows up as null or an empty
 * map, never as a thrown error. getTeamDivision reads config bits to route to one of three
 * builders, and some of these sort and renumber the parsed TeamRanking objects in place. Logo and
 * channel icon styles both follow the static BaseActivity.mDisplayOfficialLogo flag, and the
 * static team-id tables are filled once when the class loads.
 */
package net.cybelia.nba.live.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.BaseActivity;
import net.cybelia.nba.live.data.ChannelData;
import net.cybelia.nba.live.data.LookScore;
import net.cybelia.nba.live.data.MatchList;
import net.cybelia.nba.live.data.PlayerList;
import net.cybelia.nba.live.data.ScheduleList;
import net.cybelia.nba.live.data.TeamConference;
import net.cybelia.nba.live.data.TeamDivision;
import net.cybelia.nba.live.data.TeamList;
import net.cybelia.nba.live.data.TeamRanking;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * NBA应用数据接口
 */
public class NBAUtils {

	/**
	 * 比赛信息URL格式
	 */
	private final static String MATCH_URL_FORMAT = "https://slamdunk.sports.sina.com.cn/api?p=radar&s=schedule&a=day&date=%s";

	/**
	 * 球员/球队数据URL格式
	 */
	private final static String URL_NBA_DATA = "https://slamdunk.sports.sina.com.cn/api?p=radar&s=leaders&a=%s&season=%s&season_type=reg&item_type=average&item=%s&order=1";

	/**
	 * 比赛球员数据URL格式
	 */
	private final static String GAME_PLAYER_URL_FORMAT = "https://slamdunk.sports.sina.com.cn/api?p=radar&s=summary&a=game_player&mid=%s";

	/**
	 * Standings endpoint with separate eastern and western conference arrays; used by
	 * getTeamConference and by the division builders that regroup conference entries.
	 */
	private final static String URL_TEAM_CONFERENCE = "https://slamdunk.sports.sina.com.cn/api?p=radar&s=team_standing&a=conference";

	/**
	 * Standings endpoint with teams already grouped into the six divisions; parsed into
	 * TeamDivision.
	 */
	private final static String URL_TEAM_DIVISION = "https://slamdunk.sports.sina.com.cn/api?p=radar&s=team_standing&a=division";

	/**
	 * 赛程URL格式
	 */
	private final static String URL_NBA_RECENT_SCHEDULE_FORMAT = "https://slamdunk.sports.sina.com.cn/api?p=radar&s=schedule&a=date_span&date=%s&span=6";

	/**
	 * 球员数据种类--球员
	 */
	private final static String DATA_KIND_PLAYER = "players_top";

	/**
	 * 球员数据种类--队伍
	 */
	private final static String DATA_KIND_TEAM = "teams";

	/**
	 * 日期格式
	 */
	private final static String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Maps a team id to its official-style logo drawable; getTeamLogoById reads it when
	 * BaseActivity.mDisplayOfficialLogo is true. MAP_LOGO_VARIANT uses the same ids as keys, so an
	 * id added to one map also belongs in the other.
	 */
	public static Map<String, Integer> MAP_LOGO_OFFICIAL = new HashMap<String, Integer>();

	/**
	 * Variant-style logos for the same team ids, used when the official flag is false.
	 */
	public static Map<String, Integer> MAP_LOGO_VARIANT = new HashMap<String, Integer>();

	/**
	 * Built-in division membership lists of five ids each, filled in the static block.
	 * getTeamDivisionByTeamConference(Context) uses them to pick teams out of the conference
	 * standings instead of taking membership from the API.
	 */
	public static List<String> LIST_TEAM_ID_EASTERN_SOUTHEAST = new ArrayList<String>();

	public static List<String> LIST_TEAM_ID_EASTERN_ATLANTIC = new ArrayList<String>();

	public static List<String> LIST_TEAM_ID_EASTERN_CENTRAL = new ArrayList<String>();

	public static List<String> LIST_TEAM_ID_WESTERN_SOUTHWEST = new ArrayList<String>();

	public static List<String> LIST_TEAM_ID_WESTERN_NORTHWEST = new ArrayList<String>();

	public static List<String> LIST_TEAM_ID_WESTERN_PACIFIC = new ArrayList<String>();

	static {
		// Both logo maps are public, mutable static state filled once at class load; an id missing
		// from them later falls back to R.drawable.default_logo.
		MAP_LOGO_OFFICIAL.put("583ecb8f-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.hawks_official); // 老鹰
		MAP_LOGO_OFFICIAL.put("583eccfa-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.celtics_official); // 凯尔特人
		MAP_LOGO_OFFICIAL.put("583ecc9a-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.pelicans_official); // 鹈鹕
		MAP_LOGO_OFFICIAL.put("583ec5fd-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.bulls_official); // 公牛
		MAP_LOGO_OFFICIAL.put("583ec773-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.cavaliers_official); // 骑士
		MAP_LOGO_OFFICIAL.put("583ecf50-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.mavericks_official); // 小牛
		MAP_LOGO_OFFICIAL.put("583ed102-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.nuggets_official); // 掘金
		MAP_LOGO_OFFICIAL.put("583ec928-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.pistons_official); // 活塞
		MAP_LOGO_OFFICIAL.put("583ec825-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.warriors_official); // 勇士
		MAP_LOGO_OFFICIAL.put("583ecb3a-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.rockets_official); // 火箭
		MAP_LOGO_OFFICIAL.put("583ec7cd-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.pacers_official); // 步行者
		MAP_LOGO_OFFICIAL.put("583ecdfb-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.clippers_official); // 快船
		MAP_LOGO_OFFICIAL.put("583ecae2-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.lakers_official); // 湖人
		MAP_LOGO_OFFICIAL.put("583ecea6-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.heat_official); // 热火
		MAP_LOGO_OFFICIAL.put("583ecefd-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.bucks_official); // 雄鹿
		MAP_LOGO_OFFICIAL.put("583eca2f-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.timberwolves_official); // 森林狼
		MAP_LOGO_OFFICIAL.put("583ec9d6-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.nets_official); // 篮网
		MAP_LOGO_OFFICIAL.put("583ec70e-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.knicks_official); // 尼克斯
		MAP_LOGO_OFFICIAL.put("583ed157-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.magic_official); // 魔术
		MAP_LOGO_OFFICIAL.put("583ec87d-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.sixers_official); // 76人
		MAP_LOGO_OFFICIAL.put("583ecfa8-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.suns_official); // 太阳
		MAP_LOGO_OFFICIAL.put("583ed056-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.blazers_official); // 开拓者
		MAP_LOGO_OFFICIAL.put("583ed0ac-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.kings_official); // 国王
		MAP_LOGO_OFFICIAL.put("583ecd4f-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.spurs_official); // 马刺
		MAP_LOGO_OFFICIAL.put("583ecfff-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.thunder_official); // 雷霆
		MAP_LOGO_OFFICIAL.put("583ece50-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.jazz_official); // 爵士
		MAP_LOGO_OFFICIAL.put("583ec8d4-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.wizards_official); // 奇才
		MAP_LOGO_OFFICIAL.put("583ecda6-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.raptors_official); // 猛龙
		MAP_LOGO_OFFICIAL.put("583eca88-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.grizzlies_official); // 灰熊
		MAP_LOGO_OFFICIAL.put("583ec97e-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.hornets_official); // 黄蜂

		MAP_LOGO_VARIANT.put("583ecb8f-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.hawks_variant); // 老鹰
		MAP_LOGO_VARIANT.put("583eccfa-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.celtics_variant); // 凯尔特人
		MAP_LOGO_VARIANT.put("583ecc9a-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.pelicans_variant); // 鹈鹕
		MAP_LOGO_VARIANT.put("583ec5fd-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.bulls_variant); // 公牛
		MAP_LOGO_VARIANT.put("583ec773-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.cavaliers_variant); // 骑士
		MAP_LOGO_VARIANT.put("583ecf50-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.mavericks_variant); // 小牛
		MAP_LOGO_VARIANT.put("583ed102-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.nuggets_variant); // 掘金
		MAP_LOGO_VARIANT.put("583ec928-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.pistons_variant); // 活塞
		MAP_LOGO_VARIANT.put("583ec825-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.warriors_variant); // 勇士
		MAP_LOGO_VARIANT.put("583ecb3a-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.rockets_variant); // 火箭
		MAP_LOGO_VARIANT.put("583ec7cd-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.pacers_variant); // 步行者
		MAP_LOGO_VARIANT.put("583ecdfb-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.clippers_variant); // 快船
		MAP_LOGO_VARIANT.put("583ecae2-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.lakers_variant); // 湖人
		MAP_LOGO_VARIANT.put("583ecea6-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.heat_variant); // 热火
		MAP_LOGO_VARIANT.put("583ecefd-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.bucks_variant); // 雄鹿
		MAP_LOGO_VARIANT.put("583eca2f-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.timberwolves_variant); // 森林狼
		MAP_LOGO_VARIANT.put("583ec9d6-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.nets_variant); // 篮网
		MAP_LOGO_VARIANT.put("583ec70e-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.knicks_variant); // 尼克斯
		MAP_LOGO_VARIANT.put("583ed157-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.magic_variant); // 魔术
		MAP_LOGO_VARIANT.put("583ec87d-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.sixers_variant); // 76人
		MAP_LOGO_VARIANT.put("583ecfa8-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.suns_variant); // 太阳
		MAP_LOGO_VARIANT.put("583ed056-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.blazers_variant); // 开拓者
		MAP_LOGO_VARIANT.put("583ed0ac-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.kings_variant); // 国王
		MAP_LOGO_VARIANT.put("583ecd4f-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.spurs_variant); // 马刺
		MAP_LOGO_VARIANT.put("583ecfff-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.thunder_variant); // 雷霆
		MAP_LOGO_VARIANT.put("583ece50-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.jazz_variant); // 爵士
		MAP_LOGO_VARIANT.put("583ec8d4-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.wizards_variant); // 奇才
		MAP_LOGO_VARIANT.put("583ecda6-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.raptors_variant); // 猛龙
		MAP_LOGO_VARIANT.put("583eca88-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.grizzlies_variant); // 灰熊
		MAP_LOGO_VARIANT.put("583ec97e-fb46-11e1-82cb-f4ce4684ea4c", R.drawable.hornets_variant); // 黄蜂

		{
			// 东部东南赛区
			LIST_TEAM_ID_EASTERN_SOUTHEAST.add("583ecea6-fb46-11e1-82cb-f4ce4684ea4c"); // 热火
			LIST_TEAM_ID_EASTERN_SOUTHEAST.add("583ec97e-fb46-11e1-82cb-f4ce4684ea4c"); // 黄蜂
			LIST_TEAM_ID_EASTERN_SOUTHEAST.add("583ec8d4-fb46-11e1-82cb-f4ce4684ea4c"); // 奇才
			LIST_TEAM_ID_EASTERN_SOUTHEAST.add("583ed157-fb46-11e1-82cb-f4ce4684ea4c"); // 魔术
			LIST_TEAM_ID_EASTERN_SOUTHEAST.add("583ecb8f-fb46-11e1-82cb-f4ce4684ea4c"); // 老鹰
		}
		{
			// 东部大西洋赛区
			LIST_TEAM_ID_EASTERN_ATLANTIC.add("583ec87d-fb46-11e1-82cb-f4ce4684ea4c"); // 76人
			LIST_TEAM_ID_EASTERN_ATLANTIC.add("583ec70e-fb46-11e1-82cb-f4ce4684ea4c"); // 尼克斯
			LIST_TEAM_ID_EASTERN_ATLANTIC.add("583eccfa-fb46-11e1-82cb-f4ce4684ea4c"); // 凯尔特人
			LIST_TEAM_ID_EASTERN_ATLANTIC.add("583ecda6-fb46-11e1-82cb-f4ce4684ea4c"); // 猛龙
			LIST_TEAM_ID_EASTERN_ATLANTIC.add("583ec9d6-fb46-11e1-82cb-f4ce4684ea4c"); // 篮网
		}
		{
			// 东部中央赛区
			LIST_TEAM_ID_EASTERN_CENTRAL.add("583ec5fd-fb46-11e1-82cb-f4ce4684ea4c"); // 公牛
			LIST_TEAM_ID_EASTERN_CENTRAL.add("583ec773-fb46-11e1-82cb-f4ce4684ea4c"); // 骑士
			LIST_TEAM_ID_EASTERN_CENTRAL.add("583ecefd-fb46-11e1-82cb-f4ce4684ea4c"); // 雄鹿
			LIST_TEAM_ID_EASTERN_CENTRAL.add("583ec928-fb46-11e1-82cb-f4ce4684ea4c"); // 活塞
			LIST_TEAM_ID_EASTERN_CENTRAL.add("583ec7cd-fb46-11e1-82cb-f4ce4684ea4c"); // 步行者
		}
		{
			// 西部西南赛区
			LIST_TEAM_ID_WESTERN_SOUTHWEST.add("583ecd4f-fb46-11e1-82cb-f4ce4684ea4c"); // 马刺
			LIST_TEAM_ID_WESTERN_SOUTHWEST.add("583eca88-fb46-11e1-82cb-f4ce4684ea4c"); // 灰熊
			LIST_TEAM_ID_WESTERN_SOUTHWEST.add("583ecb3a-fb46-11e1-82cb-f4ce4684ea4c"); // 火箭
			LIST_TEAM_ID_WESTERN_SOUTHWEST.add("583ecf50-fb46-11e1-82cb-f4ce4684ea4c"); // 小牛
			LIST_TEAM_ID_WESTERN_SOUTHWEST.add("583ecc9a-fb46-11e1-82cb-f4ce4684ea4c"); // 鹈鹕
		}
		{
			// 西部西北赛区
			LIST_TEAM_ID_WESTERN_NORTHWEST.add("583ecfff-fb46-11e1-82cb-f4ce4684ea4c"); // 雷霆
			LIST_TEAM_ID_WESTERN_NORTHWEST.add("583ed102-fb46-11e1-82cb-f4ce4684ea4c"); // 掘金
			LIST_TEAM_ID_WESTERN_NORTHWEST.add("583ece50-fb46-11e1-82cb-f4ce4684ea4c"); // 爵士
			LIST_TEAM_ID_WESTERN_NORTHWEST.add("583eca2f-fb46-11e1-82cb-f4ce4684ea4c"); // 森林狼
			LIST_TEAM_ID_WESTERN_NORTHWEST.add("583ed056-fb46-11e1-82cb-f4ce4684ea4c"); // 开拓者
		}
		{
			// 西部太平洋赛区
			LIST_TEAM_ID_WESTERN_PACIFIC.add("583ec825-fb46-11e1-82cb-f4ce4684ea4c"); // 勇士
			LIST_TEAM_ID_WESTERN_PACIFIC.add("583ecdfb-fb46-11e1-82cb-f4ce4684ea4c"); // 快船
			LIST_TEAM_ID_WESTERN_PACIFIC.add("583ecae2-fb46-11e1-82cb-f4ce4684ea4c"); // 湖人
			LIST_TEAM_ID_WESTERN_PACIFIC.add("583ed0ac-fb46-11e1-82cb-f4ce4684ea4c"); // 国王
			LIST_TEAM_ID_WESTERN_PACIFIC.add("583ecfa8-fb46-11e1-82cb-f4ce4684ea4c"); // 太阳
		}
	}

	/**
	 * 获取东西部球队战绩
	 */
	public static Map<String, List<TeamRanking>> getTeamConference(Context context) {
		// LinkedHashMap keeps insertion order, so the eastern entry precedes the western one when
		// both exist. The keys are the localized R.string.eastern and R.string.western texts, not
		// fixed codes.
		Map<String, List<TeamRanking>> mapTeamConference = new LinkedHashMap<String, List<TeamRanking>>();

		TeamConference teamConference = null;
		try {
			String url = URL_TEAM_CONFERENCE;
			String json = HttpUtils.getString(url);
			// An empty or null body skips parsing and leaves teamConference null; any exception
			// from the request or the parser is printed and swallowed, so the caller gets an empty
			// map instead of an error.
			if (!TextUtils.isEmpty(json)) {
				teamConference = JsonUtils.getInstance().toObject(json, TeamConference.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (teamConference != null) {
			TeamConference.Result result = teamConference.getResult();
			if (result != null) {
				TeamConference.Data data = result.getData();
				if (data != null) {
					TeamRanking[] arrayEastern = data.getEastern();
					TeamRanking[] arrayWestern = data.getWestern();

					// A conference whose array is missing or empty gets no key, so the map can
					// hold zero, one or two entries.
					if (arrayEastern != null && arrayEastern.length > 0) {
						{
							// Arrays.asList wraps the parsed array as a fixed-size list: elements
							// can be sorted or replaced, but not added or removed.
							List<TeamRanking> list = Arrays.asList(arrayEastern);

							mapTeamConference.put(context.getString(R.string.eastern), list);
						}
					}
					if (arrayWestern != null && arrayWestern.length > 0) {
						{
							List<TeamRanking> list = Arrays.asList(arrayWestern);

							mapTeamConference.put(context.getString(R.string.western), list);
						}
					}
				}
			}
		}

		return mapTeamConference;
	}

	/**
	 * 获取东西部六个赛区球队战绩
	 */
	public static Map<String, List<TeamRanking>> getTeamDivision(Context context) {
		Map<String, List<TeamRanking>> mapTeamDivision = null;

		// Bit 0x01 and bit 0x02 of the remote config value choose how divisions are built; the
		// default 0 clears both bits.
		int config = NormalUtils.getConfigParams("team_division_ranking", 0);
		boolean modeTeamConference = (config & 0x02) == 0x02;
		boolean modeTeamDivision = (config & 0x01) == 0x01;
		// Checked first, because a value of 0x03 also passes both single-bit tests. Cases: config
		// 3 takes division membership from the API and ranks from the conference standings; 2 uses
		// the built-in id lists with conference ranks; 1 uses the API divisions sorted by win
		// percentage; 0, or any value without those bits, keeps the API order.
		boolean modeTeamDivisionAndTeamConference = (config & 0x03) == 0x03;
		if (modeTeamDivisionAndTeamConference) {
			/**
			 * 通过DivisionId和ConferenceId两个标识
			 */
			mapTeamDivision = getTeamDivisionByTeamDivisionAndTeamConference(context);
		} else if (modeTeamConference) {
			/**
			 * 通过球队扩展数据ConferenceId标识
			 */
			mapTeamDivision = getTeamDivisionByTeamConference(context);
		} else if (modeTeamDivision) {
			/**
			 * 通过DivisionId标识，按胜率排序
			 */
			mapTeamDivision = getTeamDivisionByTeamDivision(context, true);
		} else {
			/**
			 * 通过DivisionId标识，保持接口返回顺序
			 */
			mapTeamDivision = getTeamDivisionByTeamDivision(context, false);
		}

		return mapTeamDivision;
	}

	/**
	 * 获取東南太平洋六个赛区球队战绩（通过球队扩展数据DivisionId标识）
	 */
	private static Map<String, List<TeamRanking>> getTeamDivisionByTeamDivision(Context context, boolean sortedByWinPct) {
		// Keys go in the fixed order southeast, atlantic, central, southwest, northwest, pacific,
		// skipping any division whose array is missing or empty.
		Map<String, List<TeamRanking>> mapTeamDivision = new LinkedHashMap<String, List<TeamRanking>>();

		TeamDivision teamDivision = null;
		try {
			String url = URL_TEAM_DIVISION;
			String json = HttpUtils.getString(url);
			if (!TextUtils.isEmpty(json)) {
				teamDivision = JsonUtils.getInstance().toObject(json, TeamDivision.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every level of the parsed response is null-checked; a missing level at any depth returns
		// the empty map.
		if (teamDivision != null) {
			TeamDivision.Result result = teamDivision.getResult();
			if (result != null) {
				TeamDivision.Data data = result.getData();
				if (data != null) {
					TeamDivision.Eastern eastern = data.getEastern();
					TeamDivision.Western western = data.getWestern();

					if (eastern != null) {
						TeamRanking[] arraySoutheast = eastern.getSoutheast();
						TeamRanking[] arrayAtlantic = eastern.getAtlantic();
						TeamRanking[] arrayCentral = eastern.getCentral();

						if (arraySoutheast != null && arraySoutheast.length > 0) {
							{
								List<TeamRanking> list = Arrays.asList(arraySoutheast);
								// When sorting is requested, sortTeamDivisionByRate reorders the
								// fixed-size list in place and overwrites each team's rank and
								// games_behind; otherwise the API's order and values are kept.
								if (sortedByWinPct) {
									sortTeamDivisionByRate(list);
								}

								mapTeamDivision.put(context.getString(R.string.eastern_southeast), list);
							}
						}
						if (arrayAtlantic != null && arrayAtlantic.length > 0) {
							{
								List<TeamRanking> list = Arrays.asList(arrayAtlantic);
								if (sortedByWinPct) {
									sortTeamDivisionByRate(list);
								}

								mapTeamDivision.put(context.getString(R.string.eastern_atlantic), list);
							}
						}
						if (arrayCentral != null && arrayCentral.length > 0) {
							{
								List<TeamRanking> list = Arrays.asList(arrayCentral);
								if (sortedByWinPct) {
									sortTeamDivisionByRate(list);
								}

								mapTeamDivision.put(context.getString(R.string.eastern_central), list);
							}
						}
					}
					if (western != null) {
						TeamRanking[] arraySouthwest = western.getSouthwest();
						TeamRanking[] arrayNorthwest = western.getNorthwest();
						TeamRanking[] arrayPacific = western.getPacific();

						if (arraySouthwest != null && arraySouthwest.length > 0) {
							{
								List<TeamRanking> list = Arrays.asList(arraySouthwest);
								if (sortedByWinPct) {
									sortTeamDivisionByRate(list);
								}

								mapTeamDivision.put(context.getString(R.string.western_southwest), list);
							}
						}
						if (arrayNorthwest != null && arrayNorthwest.length > 0) {
							{
								List<TeamRanking> list = Arrays.asList(arrayNorthwest);
								if (sortedByWinPct) {
									sortTeamDivisionByRate(list);
								}

								mapTeamDivision.put(context.getString(R.string.western_northwest), list);
							}
						}
						if (arrayPacific != null && arrayPacific.length > 0) {
							{
								List<TeamRanking> list = Arrays.asList(arrayPacific);
								if (sortedByWinPct) {
									sortTeamDivisionByRate(list);
								}

								mapTeamDivision.put(context.getString(R.string.western_pacific), list);
							}
						}
					}
				}
			}
		}

		return mapTeamDivision;
	}

	/**
	 * 获取東南太平洋六个赛区球队战绩（通过球队扩展数据DivisionId和ConferenceId标识）
	 */
	private static Map<String, List<TeamRanking>> getTeamDivisionByTeamDivisionAndTeamConference(Context context) {
		// The lists start empty, so a failed or partial division fetch still yields valid
		// arguments. An empty list makes the matching division come out as an empty list in the
		// final map.
		List<String> listTeamIdEasternSoutheast = new ArrayList<String>();
		List<String> listTeamIdEasternAtlantic = new ArrayList<String>();
		List<String> listTeamIdEasternCentral = new ArrayList<String>();
		List<String> listTeamIdWesternSouthwest = new ArrayList<String>();
		List<String> listTeamIdWesternNorthwest = new ArrayList<String>();
		List<String> listTeamIdWesternPacific = new ArrayList<String>();

		TeamDivision teamDivision = null;
		try {
			String url = URL_TEAM_DIVISION;
			String json = HttpUtils.getString(url);
			if (!TextUtils.isEmpty(json)) {
				teamDivision = JsonUtils.getInstance().toObject(json, TeamDivision.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (teamDivision != null) {
			TeamDivision.Result result = teamDivision.getResult();
			if (result != null) {
				TeamDivision.Data data = result.getData();
				if (data != null) {
					TeamDivision.Eastern eastern = data.getEastern();
					TeamDivision.Western western = data.getWestern();

					if (eastern != null) {
						TeamRanking[] arraySoutheast = eastern.getSoutheast();
						TeamRanking[] arrayAtlantic = eastern.getAtlantic();
						TeamRanking[] arrayCentral = eastern.getCentral();

						if (arraySoutheast != null && arraySoutheast.length > 0) {
							// Only team ids are kept from the division response; these TeamRanking
							// objects are dropped, and the ranking data comes later from the
							// conference endpoint. A null tid is added here but skipped downstream
							// by the isEmpty check.
							for (TeamRanking teamRanking : arraySoutheast) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									listTeamIdEasternSoutheast.add(teamId);
								}
							}
						}
						if (arrayAtlantic != null && arrayAtlantic.length > 0) {
							for (TeamRanking teamRanking : arrayAtlantic) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									listTeamIdEasternAtlantic.add(teamId);
								}
							}
						}
						if (arrayCentral != null && arrayCentral.length > 0) {
							for (TeamRanking teamRanking : arrayCentral) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									listTeamIdEasternCentral.add(teamId);
								}
							}
						}
					}
					if (western != null) {
						TeamRanking[] arraySouthwest = western.getSouthwest();
						TeamRanking[] arrayNorthwest = western.getNorthwest();
						TeamRanking[] arrayPacific = western.getPacific();

						if (arraySouthwest != null && arraySouthwest.length > 0) {
							for (TeamRanking teamRanking : arraySouthwest) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									listTeamIdWesternSouthwest.add(teamId);
								}
							}
						}
						if (arrayNorthwest != null && arrayNorthwest.length > 0) {
							for (TeamRanking teamRanking : arrayNorthwest) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									listTeamIdWesternNorthwest.add(teamId);
								}
							}
						}
						if (arrayPacific != null && arrayPacific.length > 0) {
							for (TeamRanking teamRanking : arrayPacific) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									listTeamIdWesternPacific.add(teamId);
								}
							}
						}
					}
				}
			}
		}

		// Two requests run in sequence: the division fetch above supplies membership, and the
		// conference fetch inside this call supplies the TeamRanking objects and their conference
		// ranks.
		return getTeamDivisionByTeamConference(context, listTeamIdEasternSoutheast, listTeamIdEasternAtlantic,
				listTeamIdEasternCentral, listTeamIdWesternSouthwest, listTeamIdWesternNorthwest, listTeamIdWesternPacific,
				true);
	}

	/**
	 * 获取東南太平洋六个赛区球队战绩（通过球队扩展数据ConferenceId和内置球队分区标识）
	 */
	private static Map<String, List<TeamRanking>> getTeamDivisionByTeamConference(Context context) {
		// Passes the static lists, so membership is fixed at class load, and a team missing from
		// every list appears in no division.
		return getTeamDivisionByTeamConference(context, LIST_TEAM_ID_EASTERN_SOUTHEAST, LIST_TEAM_ID_EASTERN_ATLANTIC,
				LIST_TEAM_ID_EASTERN_CENTRAL, LIST_TEAM_ID_WESTERN_SOUTHWEST, LIST_TEAM_ID_WESTERN_NORTHWEST,
				LIST_TEAM_ID_WESTERN_PACIFIC, true);
	}

	/**
	 * 获取東南太平洋六个赛区球队战绩（通过球队扩展数据ConferenceId和给定的球队分区标识）
	 */
	private static Map<String, List<TeamRanking>> getTeamDivisionByTeamConference(Context context,
			List<String> listTeamIdEasternSoutheast, List<String> listTeamIdEasternAtlantic, List<String> listTeamIdEasternCentral,
			List<String> listTeamIdWesternSouthwest, List<String> listTeamIdWesternNorthwest, List<String> listTeamIdWesternPacific,
			boolean sortedByRank) {
		// Each division key is put whenever its conference array is non-empty, even if no ids
		// matched, so a division can map to an empty list. A missing conference omits all three of
		// its keys.
		Map<String, List<TeamRanking>> mapTeamDivision = new LinkedHashMap<String, List<TeamRanking>>();

		TeamConference teamConference = null;
		try {
			String url = URL_TEAM_CONFERENCE;
			String json = HttpUtils.getString(url);
			if (!TextUtils.isEmpty(json)) {
				teamConference = JsonUtils.getInstance().toObject(json, TeamConference.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (teamConference != null) {
			TeamConference.Result result = teamConference.getResult();
			if (result != null) {
				TeamConference.Data data = result.getData();
				if (data != null) {
					TeamRanking[] arrayEastern = data.getEastern();
					TeamRanking[] arrayWestern = data.getWestern();

					if (arrayEastern != null && arrayEastern.length > 0) {
						{
							// Indexes the conference entries by team id so a membership list can
							// be resolved by lookup; a duplicate id keeps the later entry.
							Map<String, TeamRanking> mapTeamRanking = new HashMap<String, TeamRanking>();

							for (TeamRanking teamRanking : arrayEastern) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									mapTeamRanking.put(teamId, teamRanking);
								}
							}

							List<TeamRanking> listTeamRankingSoutheast = new ArrayList<TeamRanking>();
							if (listTeamIdEasternSoutheast != null) {
								// Output order follows the membership list, not the conference
								// array; ids that are empty or absent from the conference data are
								// skipped without notice.
								for (String teamId : listTeamIdEasternSoutheast) {
									if (!TextUtils.isEmpty(teamId)) {
										TeamRanking teamRanking = mapTeamRanking.get(teamId);

										if (teamRanking != null) {
											listTeamRankingSoutheast.add(teamRanking);
										}
									}
								}
							}
							// sortTeamDivisionByRank orders teams by conference rank, then
							// replaces that rank with the position inside the division. Teams with
							// conference ranks 3, 7 and 1 end up ranked 1, 2 and 3 in the order 1,
							// 3, 7. The objects come straight from the parse, so their conference
							// rank is not kept.
							if (sortedByRank) {
								sortTeamDivisionByRank(listTeamRankingSoutheast);
							}

							mapTeamDivision.put(context.getString(R.string.eastern_southeast), listTeamRankingSoutheast);
						}
						{
							Map<String, TeamRanking> mapTeamRanking = new HashMap<String, TeamRanking>();

							for (TeamRanking teamRanking : arrayEastern) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									mapTeamRanking.put(teamId, teamRanking);
								}
							}

							List<TeamRanking> listTeamRankingAtlantic = new ArrayList<TeamRanking>();
							if (listTeamIdEasternAtlantic != null) {
								for (String teamId : listTeamIdEasternAtlantic) {
									if (!TextUtils.isEmpty(teamId)) {
										TeamRanking teamRanking = mapTeamRanking.get(teamId);

										if (teamRanking != null) {
											listTeamRankingAtlantic.add(teamRanking);
										}
									}
								}
							}
							if (sortedByRank) {
								sortTeamDivisionByRank(listTeamRankingAtlantic);
							}

							mapTeamDivision.put(context.getString(R.string.eastern_atlantic), listTeamRankingAtlantic);
						}
						{
							Map<String, TeamRanking> mapTeamRanking = new HashMap<String, TeamRanking>();

							for (TeamRanking teamRanking : arrayEastern) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									mapTeamRanking.put(teamId, teamRanking);
								}
							}

							List<TeamRanking> listTeamRankingCentral = new ArrayList<TeamRanking>();
							if (listTeamIdEasternCentral != null) {
								for (String teamId : listTeamIdEasternCentral) {
									if (!TextUtils.isEmpty(teamId)) {
										TeamRanking teamRanking = mapTeamRanking.get(teamId);

										if (teamRanking != null) {
											listTeamRankingCentral.add(teamRanking);
										}
									}
								}
							}
							if (sortedByRank) {
								sortTeamDivisionByRank(listTeamRankingCentral);
							}

							mapTeamDivision.put(context.getString(R.string.eastern_central), listTeamRankingCentral);
						}
					}
					if (arrayWestern != null && arrayWestern.length > 0) {
						{
							// The western array goes through the same index, filter and rank steps
							// as the eastern side, once for each of the three western divisions.
							Map<String, TeamRanking> mapTeamRanking = new HashMap<String, TeamRanking>();

							for (TeamRanking teamRanking : arrayWestern) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									mapTeamRanking.put(teamId, teamRanking);
								}
							}

							List<TeamRanking> listTeamRankingSouthwest = new ArrayList<TeamRanking>();
							if (listTeamIdWesternSouthwest != null) {
								for (String teamId : listTeamIdWesternSouthwest) {
									if (!TextUtils.isEmpty(teamId)) {
										TeamRanking teamRanking = mapTeamRanking.get(teamId);

										if (teamRanking != null) {
											listTeamRankingSouthwest.add(teamRanking);
										}
									}
								}
							}
							if (sortedByRank) {
								sortTeamDivisionByRank(listTeamRankingSouthwest);
							}

							mapTeamDivision.put(context.getString(R.string.western_southwest), listTeamRankingSouthwest);
						}
						{
							Map<String, TeamRanking> mapTeamRanking = new HashMap<String, TeamRanking>();

							for (TeamRanking teamRanking : arrayWestern) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									mapTeamRanking.put(teamId, teamRanking);
								}
							}

							List<TeamRanking> listTeamRankingNorthwest = new ArrayList<TeamRanking>();
							if (listTeamIdWesternNorthwest != null) {
								for (String teamId : listTeamIdWesternNorthwest) {
									if (!TextUtils.isEmpty(teamId)) {
										TeamRanking teamRanking = mapTeamRanking.get(teamId);

										if (teamRanking != null) {
											listTeamRankingNorthwest.add(teamRanking);
										}
									}
								}
							}
							if (sortedByRank) {
								sortTeamDivisionByRank(listTeamRankingNorthwest);
							}

							mapTeamDivision.put(context.getString(R.string.western_northwest), listTeamRankingNorthwest);
						}
						{
							Map<String, TeamRanking> mapTeamRanking = new HashMap<String, TeamRanking>();

							for (TeamRanking teamRanking : arrayWestern) {
								if (teamRanking != null) {
									String teamId = teamRanking.getTid();

									mapTeamRanking.put(teamId, teamRanking);
								}
							}

							List<TeamRanking> listTeamRankingPacific = new ArrayList<TeamRanking>();
							if (listTeamIdWesternPacific != null) {
								for (String teamId : listTeamIdWesternPacific) {
									if (!TextUtils.isEmpty(teamId)) {
										TeamRanking teamRanking = mapTeamRanking.get(teamId);

										if (teamRanking != null) {
											listTeamRankingPacific.add(teamRanking);
										}
									}
								}
							}
							if (sortedByRank) {
								sortTeamDivisionByRank(listTeamRankingPacific);
							}

							mapTeamDivision.put(context.getString(R.string.western_pacific), listTeamRankingPacific);
						}
					}
				}
			}
		}

		return mapTeamDivision;
	}

	/**
	 * 获取球队数据
	 */
	public static List<TeamList.Team> getTeamData(String season, String item) {
		// Fills the three placeholders in order: the data kind ('teams'), the season and the
		// statistic item. The season and item are inserted as given.
		String urlTeamData = String.format(URL_NBA_DATA, DATA_KIND_TEAM, season, item);

		TeamList teamList = null;
		try {
			String str = HttpUtils.getString(urlTeamData);
			if (!TextUtils.isEmpty(str)) {
				teamList = JsonUtils.getInstance().toObject(str, TeamList.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (teamList != null) {
			TeamList.Result result = teamList.getResult();
			if (result != null) {
				TeamList.Data data = result.getData();
				if (data != null) {
					TeamList.Team[] teams = data.getTeams();
					if (teams != null && teams.length > 0) {
						// Returns a fixed-size view of the parsed array. If the request, the
						// parsing or any nested level fails, or the array is empty, the method
						// returns null rather than an empty list, so callers must check for null.
						return Arrays.asList(teams);
					}
				}
			}
		}

		return null;
	}

	/**
	 * 获得球员信息
	 */
	public static List<PlayerList.Player> getPlayerData(String season, String item) {
		// Same URL template as getTeamData, with the 'players_top' kind.
		String urlPlayerData = String.format(URL_NBA_DATA, DATA_KIND_PLAYER, season, item);

		PlayerList playerList = null;
		try {
			String str = HttpUtils.getString(urlPlayerData);
			if (!TextUtils.isEmpty(str)) {
				playerList = JsonUtils.getInstance().toObject(str, PlayerList.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (playerList != null) {
			PlayerList.Result result = playerList.getResult();
			if (result != null) {
				PlayerList.Data data = result.getData();
				if (data != null) {
					PlayerList.Player[] players = data.getPlayers();
					if (players != null && players.length > 0) {
						// Same null-or-fixed-size-list contract as getTeamData.
						return Arrays.asList(players);
					}
				}
			}
		}

		return null;
	}

	/**
	 * 获取赛程
	 */
	public static List<ScheduleList.ScheduleMatch> getRecentSchedule() {
		// Today's date in the device's default time zone, as yyyy-MM-dd, starts the schedule span;
		// the span length is fixed in the URL template.
		CharSequence dateStr = DateFormat.format(DATE_FORMAT, System.currentTimeMillis());
		String urlRecentSchedule = String.format(URL_NBA_RECENT_SCHEDULE_FORMAT, dateStr);

		ScheduleList scheduleList = null;
		try {
			String str = HttpUtils.getString(urlRecentSchedule);
			if (!TextUtils.isEmpty(str)) {
				scheduleList = JsonUtils.getInstance().toObject(str, ScheduleList.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (scheduleList != null) {
			// Matches are returned as parsed, without the name, score and type shaping that
			// getMatchListByDate applies; the result may be null.
			return scheduleList.getMatches();
		}

		return null;
	}

	/**
	 * 获取比赛的球员数据
	 */
	public static LookScore getLookScore(String gameId) {
		// gameId is inserted into the URL unchanged.
		String urlLookScore = String.format(GAME_PLAYER_URL_FORMAT, gameId);

		LookScore lookScore = null;
		try {
			String str = HttpUtils.getString(urlLookScore);
			if (!TextUtils.isEmpty(str)) {
				lookScore = JsonUtils.getInstance().toObject(str, LookScore.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns the whole parsed object, or null when the body is empty or the request or
		// parsing threw.
		return lookScore;
	}

	public final static List<MatchList.Match> getTodayMatchList(Context context) {
		// The date is formatted at each call, so the day follows the device clock and time zone at
		// that moment.
		return getMatchListByDate(context, DateFormat.format(DATE_FORMAT, System.currentTimeMillis()).toString());
	}

	public final static List<MatchList.Match> getMatchListByDate(Context context, Calendar calendar) {
		// Only the calendar's year, month and day reach the URL; the pattern drops the time of
		// day.
		return getMatchListByDate(context, DateFormat.format(DATE_FORMAT, calendar).toString());
	}

	public final static List<MatchList.Match> getMatchListByDate(Context context, int year, int monthOfYear, int dayOfMonth) {
		// Starts from the current instant; the hour and minute kept from now are dropped when
		// formatting.
		Calendar matchDate = Calendar.getInstance();
		matchDate.set(Calendar.YEAR, year);
		// monthOfYear is 1-based while Calendar.MONTH is 0-based, so passing 3 sets MONTH to 2
		// (March). The default lenient calendar rolls over values out of range, so day 32 of a
		// 31-day month formats as the first of the next month.
		matchDate.set(Calendar.MONTH, monthOfYear - 1);
		matchDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		return getMatchListByDate(context, DateFormat.format(DATE_FORMAT, matchDate).toString());
	}

	public final static List<MatchList.Match> getMatchListByDate(Context context, String date) {
		MatchList matchList = null;

		try {
			// Any exception while formatting, fetching or parsing leaves matchList null, which
			// asList turns into a null result.
			String url = String.format(MATCH_URL_FORMAT, date);
			String json = HttpUtils.getString(url);
			if (!TextUtils.isEmpty(json)) {
				matchList = JsonUtils.getInstance().toObject(json, MatchList.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return asList(context, matchList);
	}

	/**
	 * Fills each parsed match in place with two display slots: slot 1 is the away team and slot 2
	 * the home team. Returns null when nothing was parsed or the match array is empty; otherwise
	 * returns a new list with null matches dropped.
	 */
	private final static List<MatchList.Match> asList(Context context, MatchList matchList) {
		if (matchList != null) {
			MatchList.MatchLeague league = matchList.getLeague();
			MatchList.Match[] matches = matchList.getMatches();

			if (matches != null && matches.length > 0) {
				List<MatchList.Match> list = new ArrayList<MatchList.Match>();

				for (MatchList.Match match : matches) {
					if (match != null) {
						// These defaults give a match with a missing side an empty id and name and
						// a zero score.
						String teamId1 = "";
						String teamName1 = "";
						String teamScore1 = "";

						String teamId2 = "";
						String teamName2 = "";
						String teamScore2 = "";

						int _teamScore1 = 0;
						int _teamScore2 = 0;

						String gameType = "";

						MatchList.MatchTeam away = match.getAway();
						MatchList.MatchTeam home = match.getHome();

						if (away != null) {
							teamId1 = away.getTid();
							teamName1 = away.getName();
							// Names pass through getTeamDisplayName, which replaces only the one
							// configured team name.
							teamName1 = getTeamDisplayName(context, teamName1);
							teamScore1 = away.getScore();
						}
						if (home != null) {
							teamId2 = home.getTid();
							teamName2 = home.getName();
							teamName2 = getTeamDisplayName(context, teamName2);
							teamScore2 = home.getScore();
						}

						// Empty scores and scores with any non-digit stay 0: '98' becomes 98,
						// while '' or '-' stays 0.
						if (!TextUtils.isEmpty(teamScore1) && TextUtils.isDigitsOnly(teamScore1)) {
							_teamScore1 = Integer.parseInt(teamScore1);
						}
						if (!TextUtils.isEmpty(teamScore2) && TextUtils.isDigitsOnly(teamScore2)) {
							_teamScore2 = Integer.parseInt(teamScore2);
						}

						// A zero score, whether missing or a real 0, shows the text '- -', while
						// the numeric score set below stays 0.
						if (_teamScore1 == 0) {
							teamScore1 = "- -";
						}
						if (_teamScore2 == 0) {
							teamScore2 = "- -";
						}

						// The league type is read from the list as a whole, so every match in one
						// response gets the same gameType.
						if (league != null) {
							gameType = league.getType();
						}

						match.setTeamId1(teamId1);
						match.setTeamId2(teamId2);

						match.setTeamName1(teamName1);
						match.setTeamName2(teamName2);

						match.setTeamScore1(teamScore1);
						match.setTeamScore2(teamScore2);

						match.setScore1(_teamScore1);
						match.setScore2(_teamScore2);

						match.setGameType(gameType);

						match.setType(1);

						list.add(match);
					}
				}

				return list;
			}
		}

		return null;
	}

	public final static int getTeamLogoById(String teamId) {
		// The map is chosen from the static BaseActivity flag at each call, so changing the flag
		// affects later calls only.
		boolean displayOfficial = BaseActivity.mDisplayOfficialLogo;

		// Fallback for an id that is unknown or null; HashMap.get returns null for both.
		int id = R.drawable.default_logo;
		Integer i = (displayOfficial ? MAP_LOGO_OFFICIAL : MAP_LOGO_VARIANT).get(teamId);
		if (i != null) {
			id = i;
		}

		return id;
	}

	/**
	 * 格式化球员名字
	 */
	public final static String formatPlayerName(String playerName) {
		// Names longer than six characters that contain a hyphen are cut to the part after the
		// first hyphen: 'AAAA-BBBB' becomes 'BBBB'. '-ABCDEFG' becomes 'ABCDEFG'. For 'ABCDEFG-',
		// split drops the trailing empty part, leaving one segment, so the name is returned
		// unchanged.
		if (!TextUtils.isEmpty(playerName) && playerName.length() > 6 && playerName.contains("-")) {
			String SPLIT = "-";

			String[] nameInfo = playerName.split(SPLIT);
			if (nameInfo.length > 1) {
				int nameIndex = 1;
				playerName = nameInfo[nameIndex];
			}
		}

		return playerName;
	}

	public static List<ChannelData> getDisplayChannel(Context context) {
		List<ChannelData> listData = null;

		// Category ids come from the online config key 'display_team_news'; if that result is
		// missing or empty, the bundled default array is used. A non-empty remote list replaces
		// the default completely.
		List<String> listCategory = OnlineConfigAgent.getInstance().getConfigParams("display_team_news");
		if (NormalUtils.isEmpty(listCategory)) {
			String[] str = context.getResources().getStringArray(R.array.default_display_team_news);

			listCategory = Arrays.asList(str);
		}
		if (!NormalUtils.isEmpty(listCategory)) {
			// The XML channel list is parsed again on each call. Looking up each category in turn
			// keeps the output in the configured order, not the XML order.
			List<ChannelData> listAllData = getAllChannel(context);

			listData = new ArrayList<ChannelData>();

			for (String category : listCategory) {
				// Entries that are not pure digits are skipped, and so are categories with no
				// matching channel.
				if (!TextUtils.isEmpty(category) && TextUtils.isDigitsOnly(category)) {
					int categoryInt = Integer.parseInt(category);

					ChannelData channelData = getChannelByCategory(categoryInt, listAllData);

					if (channelData != null) {
						listData.add(channelData);
					}
				}
			}
		}

		// Null only when the category list is still empty after the fallback.
		return listData;
	}

	private static ChannelData getChannelByCategory(int category, List<ChannelData> listData) {
		// A probe object that holds only the category; indexOf finds an element only if
		// ChannelData.equals counts it equal to this probe.
		ChannelData channelData = new ChannelData();
		channelData.setCategory(category);

		if (listData != null) {
			int index = listData.indexOf(channelData);

			// The first equal element is returned; with no match, or a null list, the result is
			// null.
			if (index != -1) {
				return listData.get(index);
			}
		}

		return null;
	}

	public static List<ChannelData> getAllChannel(Context context) {
		// The flag is read once before parsing, so every icon in one returned list has the same
		// style.
		boolean displayOfficial = BaseActivity.mDisplayOfficialLogo;
		Resources resources = context.getResources();

		XmlResourceParser parser = resources.getXml(R.xml.all_channel);

		List<ChannelData> listData = null;

		try {
			listData = new ArrayList<ChannelData>();

			final String KEY_NAME = "name";
			final String KEY_CATEGORY = "category";
			final String KEY_ICON = "icon";

			final String PATH_STRING = "string";
			final String PATH_DRAWABLE = "drawable";

			final String ICON_EXT_OFFICIAL = "_official";
			final String ICON_EXT_VARIANT = "_variant";

			// Pull loop: inspect the current event, then advance with next() at the end of each
			// pass; the loop stops at END_DOCUMENT.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				// Any start tag whose name ends with 'channel' counts, so the tag need not be
				// named exactly 'channel'.
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().endsWith("channel")) {
					/**
					 * 频道名称
					 */
					String channelName = parser.getAttributeValue(null, KEY_NAME);

					// The name attribute is looked up as a string resource name; if no such
					// resource exists (id 0), the raw attribute text becomes the label.
					int nameId = resources.getIdentifier(channelName, PATH_STRING, context.getPackageName());
					if (nameId != 0) {
						channelName = resources.getString(nameId);
					}

					/**
					 * 频道分类值
					 */
					int channelCategory = 0;

					String category = parser.getAttributeValue(null, KEY_CATEGORY);

					// A missing or non-numeric category leaves 0.
					if (!TextUtils.isEmpty(category) && TextUtils.isDigitsOnly(category)) {
						channelCategory = Integer.parseInt(category);
					}

					/**
					 * 球队图标
					 */
					int teamLogoId = 0;

					String teamLogoName = parser.getAttributeValue(null, KEY_ICON);
					// The icon name gets '_official' or '_variant' from the same flag used for
					// team logos, so 'bulls' becomes 'bulls_official'. getIdentifier returns 0
					// when no drawable has that name.
					teamLogoName = displayOfficial ? teamLogoName + ICON_EXT_OFFICIAL : teamLogoName + ICON_EXT_VARIANT;

					teamLogoId = context.getResources().getIdentifier(teamLogoName, PATH_DRAWABLE, context.getPackageName());

					ChannelData channelData = new ChannelData(teamLogoId, channelName, channelCategory);
					listData.add(channelData);
				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}

		return listData;
	}

	public static String getStatus(Context context, MatchList.Match match) {
		String status = match.getStatus();

		String matchStatus = "";

		// Maps raw API status strings to display text: 'closed' and 'complete' both mean finished,
		// and 'scheduled' and 'created' both mean not started. Any other status yields an empty
		// string.
		if ("closed".equals(status) || "complete".equals(status)) {
			/**
			 * 完成
			 */
			matchStatus = context.getString(R.string.complete_status);
		} else if ("scheduled".equals(status) || "created".equals(status)) {
			/**
			 * 预定
			 */
			matchStatus = match.getTime();
			// For a game not yet started, the text is the start time, then a space and the
			// telecast channels joined by '/'; channels A and B give '<time> A/B'. With no
			// channels, only the time is shown.
			String[] channel = match.getTelecast();
			if (channel != null && channel.length > 0) {
				matchStatus = matchStatus + " ";

				for (int i = 0; i < channel.length; i++) {
					String ch = channel[i];

					matchStatus = matchStatus + ch;
					if (i < channel.length - 1) {
						matchStatus = matchStatus + "/";
					}
				}
			}
		} else if ("inprogress".equals(status)) {
			/**
			 * 进行中
			 */
			String quarter = match.getQuarter();
			String clock = match.getClock();
			// The formatted in-progress text needs both quarter and clock; if either is null, the
			// generic in-progress label is used.
			if (quarter == null || clock == null) {
				matchStatus = context.getString(R.string.inprogress_status);
			} else {
				matchStatus = context.getString(R.string.inprogress_format_status, quarter, clock);
			}
		} else if ("halftime".equals(status)) {
			/**
			 * 半场
			 */
			matchStatus = context.getString(R.string.halftime_status);
		} else if ("postponed".equals(status)) {
			/**
			 * 延期
			 */
			matchStatus = context.getString(R.string.postponed_status);
		} else if ("cancelled".equals(status)) {
			/**
			 * 取消
			 */
			matchStatus = context.getString(R.string.cancelled_status);
		}

		return matchStatus;
	}

	/**
	 * 获取球队名字
	 */
	public static String getTeamDisplayName(Context context, String teamName) {
		String name = "";

		if (!TextUtils.isEmpty(teamName)) {
			// Builds a one-entry lookup from two string resources at each call. Only a name equal
			// to the mavericks_key text is replaced by its label; every other name, including null
			// or empty, is returned unchanged.
			Map<String, String> mapTeamName = new HashMap<String, String>();

			/**
			 * 小牛
			 */
			String MAVERICKS_KEY = context.getString(R.string.mavericks_key);
			String MAVERICKS_LABEL = context.getString(R.string.mavericks_label);

			mapTeamName.put(MAVERICKS_KEY, MAVERICKS_LABEL);

			name = mapTeamName.get(teamName);

			// An empty replacement label counts as no mapping, so the original name is returned.
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
		}

		return teamName;
	}

	/**
	 * 按胜率对球队排名排序
	 */
	private static void sortTeamDivisionByRate(List<TeamRanking> list) {
		if (!NormalUtils.isEmpty(list)) {
			// Orders teams descending by comparing the win_pct strings as text, so '0.750' comes
			// before '0.600'. Pairs with a null team or a null win_pct compare equal, and the
			// stable Collections.sort keeps their relative order.
			Collections.sort(list, new Comparator<TeamRanking>() {

				public int compare(TeamRanking teamRanking1, TeamRanking teamRanking2) {
					if (teamRanking1 != null && teamRanking2 != null) {
						String winPercentage1 = teamRanking1.getWin_pct();
						String winPercentage2 = teamRanking2.getWin_pct();

						if (winPercentage1 != null && winPercentage2 != null) {
							return winPercentage2.compareTo(winPercentage1);
						}
					}

					return 0;
				}
			});

			// Ranks start at 1 and count only non-null entries. nFirstWin holds the top team's
			// wins, so games behind is measured against the leader.
			int i = 1;

			int nFirstWin = 0;

			for (TeamRanking teamRanking : list) {
				if (teamRanking != null) {
					String strWins = teamRanking.getWins();
					int nWins = 0;

					// Wins that are missing, non-numeric or fail to parse count as 0.
					if (!TextUtils.isEmpty(strWins) && TextUtils.isDigitsOnly(strWins)) {
						try {
							nWins = Integer.parseInt(strWins);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (i == 1) {
						nFirstWin = nWins;
					}

					// Games behind uses wins only: a leader with 50 wins and a team with 45 gives
					// '5', and the leader itself gets '0'.
					int nGameDifferencePoint = nFirstWin - nWins;

					// Overwrites the API's rank and games_behind on the shared TeamRanking
					// objects, so callers see these values afterward.
					teamRanking.setRank(String.valueOf(i));
					teamRanking.setGames_behind(String.valueOf(nGameDifferencePoint));

					i++;
				}
			}
		}
	}

	/**
	 * 按球队名次排序
	 */
	private static void sortTeamDivisionByRank(List<TeamRanking> list) {
		if (!NormalUtils.isEmpty(list)) {
			// Orders teams ascending by numeric rank; missing or non-numeric ranks parse as 0 and
			// so sort ahead of ranked teams.
			Collections.sort(list, new Comparator<TeamRanking>() {

				public int compare(TeamRanking teamRanking1, TeamRanking teamRanking2) {
					int rank1 = 0;
					int rank2 = 0;

					if (teamRanking1 != null && teamRanking2 != null) {
						String strRank1 = teamRanking1.getRank();
						String strRank2 = teamRanking2.getRank();

						if (!TextUtils.isEmpty(strRank1) && TextUtils.isDigitsOnly(strRank1)) {
							try {
								rank1 = Integer.parseInt(strRank1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (!TextUtils.isEmpty(strRank2) && TextUtils.isDigitsOnly(strRank2)) {
							try {
								rank2 = Integer.parseInt(strRank2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						return rank1 - rank2;
					}

					return 0;
				}
			});

			int i = 1;

			// After sorting, ranks are rewritten as consecutive positions 1, 2, 3 and so on,
			// skipping null entries, so gaps from the conference ranking disappear.
			for (TeamRanking teamRanking : list) {
				if (teamRanking != null) {
					teamRanking.setRank(String.valueOf(i));

					i++;
				}
			}
		}
	}

}
