// Stand-in for the sports data API that util/NBAUtils calls (/api?p=radar&s=...&a=...): a JDK HttpServer answering from the data files in stubs/server/data.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 数据接口替身。数据文件（每次请求都重新读取，目录取系统属性 stubs.server.data，默认 stubs/server/data）：
 * <ul>
 * <li>teams.json：{"season","columns":[场均数据名],"teams":[{tid,name,conference,division,wins,losses,stats:[按 columns]}]}</li>
 * <li>players.json：{"season","columns":[..],"players":[{last_name,team(球队名),stats:[按 columns]}]}</li>
 * <li>games.json：[{mid,date,time,type,status,clock?,telecast,news_url,live_url,
 * away/home:{team(球队名),scoring:[各节得分，第5节起为加时],box?:[[球员,得分,篮板,助攻]]}}]</li>
 * </ul>
 * 回答的 JSON 与 net.cybelia.nba.live.data 中的类一一对应；缺少或不认识的参数回答 400/404。
 */
public class DataServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * 数据王的项目，对应 box 行的第 1..3 列
	 */
	private static final String[] LEADER_ITEMS = {"points", "rebounds", "assists"};

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("DataServer on http://127.0.0.1:" + server.getAddress().getPort() + "/api");
	}

	/**
	 * 在 127.0.0.1:port 启动（port 为 0 时取空闲端口），返回已启动的服务器
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", DataServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String body;
		try {
			if (!"/api".equals(exchange.getRequestURI().getPath())) {
				throw new HttpError(404, "no such path");
			}
			body = GSON.toJson(answer(query(exchange.getRequestURI().getRawQuery())));
		} catch (HttpError e) {
			code = e.code;
			body = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
							URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static String param(Map<String, String> q, String name) {
		String value = q.get(name);
		if (value == null || value.isEmpty()) {
			throw new HttpError(400, "missing " + name);
		}
		return value;
	}

	private static JsonElement answer(Map<String, String> q) throws IOException {
		if (!"radar".equals(param(q, "p"))) {
			throw new HttpError(404, "unknown p");
		}
		String what = param(q, "s") + "/" + param(q, "a");
		switch (what) {
			case "schedule/day":
				return day(date(param(q, "date")));
			case "schedule/date_span":
				return dateSpan(date(param(q, "date")), number(param(q, "span")));
			case "leaders/players_top":
			case "leaders/teams":
				return leaders(what.endsWith("teams"), param(q, "season"), param(q, "item"), !"0".equals(q.get("order")));
			case "team_standing/conference":
				return standing(false);
			case "team_standing/division":
				return standing(true);
			case "summary/game_player":
				return gamePlayer(param(q, "mid"));
			default:
				throw new HttpError(404, "unknown s/a " + what);
		}
	}

	// ---------------------------------------------------------------- 赛程

	/**
	 * 某天的比赛，按开赛时间排序：{"league":{"type"},"matches":[MatchList.Match]}
	 */
	private static JsonObject day(LocalDate date) throws IOException {
		List<JsonObject> games = games(date, date);
		Map<String, JsonObject> teams = teamsByName();

		JsonObject league = new JsonObject();
		if (!games.isEmpty()) {
			league.addProperty("type", str(games.get(0), "type"));
		}
		JsonArray matches = new JsonArray();
		for (JsonObject g : games) {
			JsonObject m = new JsonObject();
			m.addProperty("index", matches.size());
			for (String key : new String[]{"status", "time", "clock", "news_url", "live_url"}) {
				if (g.has(key)) {
					m.addProperty(key, str(g, key));
				}
			}
			m.add("telecast", g.get("telecast"));
			int periods = g.getAsJsonObject("away").getAsJsonArray("scoring").size();
			if (periods > 0) {
				m.addProperty("quarter", String.valueOf(periods));
			}
			m.add("away", side(g.getAsJsonObject("away"), teams));
			m.add("home", side(g.getAsJsonObject("home"), teams));
			matches.add(m);
		}
		JsonObject result = new JsonObject();
		result.add("league", league);
		result.add("matches", matches);
		return result;
	}

	/**
	 * 比赛一方（MatchList.MatchTeam）：比分为各节之和，数据王取 box 中各项最高者
	 */
	private static JsonObject side(JsonObject s, Map<String, JsonObject> teams) {
		JsonObject team = team(teams, str(s, "team"));
		JsonObject t = new JsonObject();
		t.addProperty("tid", str(team, "tid"));
		t.addProperty("name", str(team, "name"));
		t.addProperty("wins", str(team, "wins"));
		t.addProperty("losses", str(team, "losses"));

		JsonArray scoring = s.getAsJsonArray("scoring");
		JsonObject periods = new JsonObject();
		int total = 0;
		for (int i = 0; i < scoring.size(); i++) {
			periods.addProperty("score" + (i + 1), scoring.get(i).getAsString());
			total += scoring.get(i).getAsInt();
		}
		t.addProperty("score", scoring.size() > 0 ? String.valueOf(total) : "");
		t.add("scoring", periods);

		JsonArray box = s.getAsJsonArray("box");
		if (box != null && box.size() > 0) {
			JsonArray leader = new JsonArray();
			for (int item = 1; item <= LEADER_ITEMS.length; item++) {
				JsonArray best = null;
				for (JsonElement line : box) {
					if (best == null || line.getAsJsonArray().get(item).getAsInt() > best.get(item).getAsInt()) {
						best = line.getAsJsonArray();
					}
				}
				JsonObject l = new JsonObject();
				l.addProperty("player", best.get(0).getAsString());
				l.addProperty("stat", best.get(item).getAsString());
				l.addProperty("item", LEADER_ITEMS[item - 1]);
				leader.add(l);
			}
			t.add("leader", leader);
		}
		return t;
	}

	/**
	 * date 起 span 天内（含两端）的比赛，按日期、时间排序：{"matches":[ScheduleList.ScheduleMatch]}
	 */
	private static JsonObject dateSpan(LocalDate date, int span) throws IOException {
		Map<String, JsonObject> teams = teamsByName();
		JsonArray matches = new JsonArray();
		for (JsonObject g : games(date, date.plusDays(span))) {
			JsonObject m = new JsonObject();
			m.addProperty("date", str(g, "date"));
			m.addProperty("time", str(g, "time"));
			m.addProperty("type", str(g, "type"));
			m.addProperty("status_en", str(g, "status"));
			m.addProperty("live_url", str(g, "live_url"));
			for (String key : new String[]{"away", "home"}) {
				JsonObject t = side(g.getAsJsonObject(key), teams);
				m.addProperty(key + "_tid", str(t, "tid"));
				m.addProperty(key + "_name", str(t, "name"));
				m.addProperty(key + "_score", str(t, "score"));
			}
			matches.add(m);
		}
		JsonObject result = new JsonObject();
		result.add("matches", matches);
		return result;
	}

	private static List<JsonObject> games(LocalDate from, LocalDate to) throws IOException {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : read("games.json").getAsJsonArray()) {
			LocalDate d = LocalDate.parse(str(e.getAsJsonObject(), "date"));
			if (!d.isBefore(from) && !d.isAfter(to)) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort(Comparator.comparing((JsonObject g) -> str(g, "date")).thenComparing(g -> str(g, "time")));
		return list;
	}

	// ---------------------------------------------------------------- 数据排行

	/**
	 * 按 item 排序的场均数据排行，显示值相同名次相同：
	 * {"result":{"data":{"teams":[TeamList.Team]}}} 或 {"result":{"data":{"players":[PlayerList.Player]}}}
	 */
	private static JsonObject leaders(boolean teams, String season, String item, boolean descending) throws IOException {
		JsonObject file = read(teams ? "teams.json" : "players.json").getAsJsonObject();
		if (!season.equals(str(file, "season"))) {
			throw new HttpError(404, "no data for season " + season);
		}
		JsonArray columns = file.getAsJsonArray("columns");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JsonElement e : file.getAsJsonArray(teams ? "teams" : "players")) {
			JsonObject o = e.getAsJsonObject();
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			if (teams) {
				int wins = o.get("wins").getAsInt(), losses = o.get("losses").getAsInt();
				row.put("team_name", str(o, "name"));
				row.put("games", (double) (wins + losses));
				row.put("wins", (double) wins);
				row.put("losses", (double) losses);
				row.put("win_pct", ratio(wins, wins + losses));
			} else {
				row.put("last_name", str(o, "last_name"));
			}
			JsonArray stats = o.getAsJsonArray("stats");
			for (int i = 0; i < columns.size(); i++) {
				row.put(columns.get(i).getAsString(), stats.get(i).getAsDouble());
			}
			for (String kind : new String[]{"field_goals", "three_points", "free_throws"}) {
				row.put(kind + "_pct", ratio((Double) row.get(kind + "_made"), (Double) row.get(kind + "_att")));
			}
			row.put("assists_turnover_ratio", ratio((Double) row.get("assists"), (Double) row.get("turnovers")));
			rows.add(row);
		}
		if (rows.isEmpty() || !(rows.get(0).get(item) instanceof Double)) {
			throw new HttpError(400, "unknown item " + item);
		}
		Comparator<Map<String, Object>> byItem = Comparator.comparing(r -> (Double) r.get(item));
		rows.sort(descending ? byItem.reversed() : byItem);

		JsonArray list = new JsonArray();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> row = rows.get(i);
			boolean tie = i > 0 && format(item, row.get(item)).equals(format(item, rows.get(i - 1).get(item)));
			String rank = tie ? str(list.get(i - 1).getAsJsonObject(), "rank") : String.valueOf(i + 1);
			JsonObject o = new JsonObject();
			o.addProperty("rank", rank);
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				o.addProperty(entry.getKey(), format(entry.getKey(), entry.getValue()));
			}
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add(teams ? "teams" : "players", list);
		return wrap(data);
	}

	private static double ratio(double a, double b) {
		return b == 0 ? 0 : a / b;
	}

	/**
	 * 场次取整数，百分比三位小数（如 0.473），助攻失误比两位，其余一位
	 */
	private static String format(String key, Object value) {
		if (value instanceof String) {
			return (String) value;
		}
		double d = (Double) value;
		if (key.equals("games") || key.equals("wins") || key.equals("losses") || key.startsWith("games_")) {
			return String.valueOf((long) d);
		}
		return String.format(Locale.US, key.endsWith("_pct") ? "%.3f" : key.endsWith("_ratio") ? "%.2f" : "%.1f", d);
	}

	// ---------------------------------------------------------------- 战绩

	/**
	 * 东西部（division 为 false）或六个赛区的战绩，组内按胜率排名，胜场差相对组内第一：
	 * {"result":{"data":{"eastern":[TeamRanking],"western":[..]}}} 或
	 * {"result":{"data":{"eastern":{"southeast":[..],..},"western":{..}}}}
	 */
	private static JsonObject standing(boolean division) throws IOException {
		Map<String, Map<String, List<JsonObject>>> groups = new LinkedHashMap<String, Map<String, List<JsonObject>>>();
		for (JsonElement e : read("teams.json").getAsJsonObject().getAsJsonArray("teams")) {
			JsonObject t = e.getAsJsonObject();
			String group = division ? str(t, "division") : "";
			groups.computeIfAbsent(str(t, "conference"), k -> new LinkedHashMap<String, List<JsonObject>>())
					.computeIfAbsent(group, k -> new ArrayList<JsonObject>()).add(t);
		}
		JsonObject data = new JsonObject();
		for (Map.Entry<String, Map<String, List<JsonObject>>> conference : groups.entrySet()) {
			JsonObject divisions = new JsonObject();
			for (Map.Entry<String, List<JsonObject>> group : conference.getValue().entrySet()) {
				JsonArray ranked = rank(group.getValue());
				if (division) {
					divisions.add(group.getKey(), ranked);
				} else {
					data.add(conference.getKey(), ranked);
				}
			}
			if (division) {
				data.add(conference.getKey(), divisions);
			}
		}
		return wrap(data);
	}

	private static JsonArray rank(List<JsonObject> teams) {
		teams.sort(Comparator.comparing((JsonObject t) -> -winPct(t))
				.thenComparing(t -> -t.get("wins").getAsInt()).thenComparing(t -> str(t, "name")));
		JsonArray list = new JsonArray();
		int leaderWins = 0, leaderLosses = 0;
		for (JsonObject t : teams) {
			int wins = t.get("wins").getAsInt(), losses = t.get("losses").getAsInt();
			if (list.size() == 0) {
				leaderWins = wins;
				leaderLosses = losses;
			}
			int behind = (leaderWins - wins) + (losses - leaderLosses);
			JsonObject r = new JsonObject();
			r.addProperty("tid", str(t, "tid"));
			r.addProperty("team_name", str(t, "name"));
			r.addProperty("rank", String.valueOf(list.size() + 1));
			r.addProperty("wins", String.valueOf(wins));
			r.addProperty("losses", String.valueOf(losses));
			r.addProperty("win_pct", String.format(Locale.US, "%.3f", winPct(t)));
			r.addProperty("games_behind", behind % 2 == 0 ? String.valueOf(behind / 2) : (behind / 2) + ".5");
			list.add(r);
		}
		return list;
	}

	private static double winPct(JsonObject t) {
		int wins = t.get("wins").getAsInt();
		return ratio(wins, wins + t.get("losses").getAsInt());
	}

	// ---------------------------------------------------------------- 比赛球员数据

	/**
	 * 一场比赛双方球员的得分、篮板、助攻：
	 * {"result":{"data":{"mid","status","away":{"tid","name","players":[{"player","points","rebounds","assists"}]},"home":{..}}}}
	 */
	private static JsonObject gamePlayer(String mid) throws IOException {
		Map<String, JsonObject> teams = teamsByName();
		for (JsonElement e : read("games.json").getAsJsonArray()) {
			JsonObject g = e.getAsJsonObject();
			if (mid.equals(str(g, "mid"))) {
				JsonObject data = new JsonObject();
				data.addProperty("mid", mid);
				data.addProperty("status", str(g, "status"));
				for (String key : new String[]{"away", "home"}) {
					JsonObject s = g.getAsJsonObject(key);
					JsonObject team = team(teams, str(s, "team"));
					JsonObject t = new JsonObject();
					t.addProperty("tid", str(team, "tid"));
					t.addProperty("name", str(team, "name"));
					JsonArray players = new JsonArray();
					if (s.has("box")) {
						for (JsonElement line : s.getAsJsonArray("box")) {
							JsonObject p = new JsonObject();
							p.addProperty("player", line.getAsJsonArray().get(0).getAsString());
							for (int i = 0; i < LEADER_ITEMS.length; i++) {
								p.addProperty(LEADER_ITEMS[i], line.getAsJsonArray().get(i + 1).getAsString());
							}
							players.add(p);
						}
					}
					t.add("players", players);
					data.add(key, t);
				}
				return wrap(data);
			}
		}
		throw new HttpError(404, "no game " + mid);
	}

	// ---------------------------------------------------------------- 工具

	private static JsonObject wrap(JsonObject data) {
		JsonObject result = new JsonObject();
		result.add("data", data);
		JsonObject root = new JsonObject();
		root.add("result", result);
		return root;
	}

	private static Map<String, JsonObject> teamsByName() throws IOException {
		Map<String, JsonObject> map = new HashMap<String, JsonObject>();
		for (JsonElement e : read("teams.json").getAsJsonObject().getAsJsonArray("teams")) {
			map.put(str(e.getAsJsonObject(), "name"), e.getAsJsonObject());
		}
		return map;
	}

	private static JsonObject team(Map<String, JsonObject> teams, String name) {
		JsonObject team = teams.get(name);
		if (team == null) {
			throw new IllegalStateException("games.json names an unknown team: " + name);
		}
		return team;
	}

	private static JsonElement read(String name) throws IOException {
		Path path = Paths.get(System.getProperty("stubs.server.data", "stubs/server/data"), name);
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static LocalDate date(String value) {
		try {
			return LocalDate.parse(value);
		} catch (DateTimeParseException e) {
			throw new HttpError(400, "bad date " + value);
		}
	}

	private static int number(String value) {
		try {
			int n = Integer.parseInt(value);
			if (n >= 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// 下面回答 400
		}
		throw new HttpError(400, "bad number " + value);
	}

	private static class HttpError extends RuntimeException {

		final int code;

		HttpError(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
