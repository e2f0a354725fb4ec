/*
 * A stand-in for the app's PHP backend, for running the app on this machine: one handler for each
 * ApiService endpoint, on loopback only, its port a setting (system property backend.port, default
 * 8080). State is kept in memory, seeded from stubs/backend-data.json; every answer is computed
 * from that state and the request. Run on its own: main(); from a test: Backend.start(port).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Serves each request by stripping the leading slash from the path, merging the URL-decoded pairs
 * of the query string and the form body into one map (a body key overwrites the same query key),
 * and looking the path up in the endpoints table that the constructor fills. Endpoint functions
 * run under the instance lock, so the seeded Data lists and the transactions and bets lists change
 * one request at a time. A Refused thrown by helpers such as required, number, user or match
 * becomes a status "error" answer. An unknown path gets HTTP 404 with an error body, while a known
 * path answers 200 whether refused or not, and the top-level keys keep the order given to row.
 * start must run before any answer that builds a URL, because checkUpdate and paymentOptions
 * prefix baseUrl, which only start sets.
 */
public class Backend {

    static class User {
        int user_id;
        String username, mobile, password, referral_code, referred_by;
        double balance, withdraw_balance;
    }

    static class Match {
        int match_id;
        String sport, team1, team2, status, venue, result;
        double hours_from_now, prize_pool;
        Double entry_fee;
        Integer team_a_score, team_b_score;
    }

    static class Player {
        int player_id;
        String name, role, team, selection_percentage;
        double credits;
        int points;
    }

    static class Team {
        int team_id, user_id, match_id, captain, vice_captain;
        String team_name, creation_time;
        List<Integer> player_ids;
        double amount;
    }

    static class Data {
        List<User> users;
        List<Match> matches;
        List<Player> players;
        List<Team> teams;
        List<Map<String, Object>> trading_questions, payment_options, banners, tournaments;
        Map<String, String> app_version;
    }

    private static final Gson GSON = new GsonBuilder().create();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Map<String, Function<Map<String, String>, Map<String, Object>>> endpoints = new HashMap<>();
    private final List<Map<String, Object>> transactions = new ArrayList<>();
    private final List<Map<String, Object>> bets = new ArrayList<>();
    private final Data data;
    private final long startTime = System.currentTimeMillis();
    private HttpServer server;
    private String baseUrl;

    public Backend(Reader seed) {
        data = GSON.fromJson(seed, Data.class);
        endpoints.put("signup.php", this::signUp);
        endpoints.put("login.php", this::login);
        endpoints.put("get_upcoming_matches.php", p -> list(matches("upcoming")));
        endpoints.put("Matches.php", p -> list(matches(null)));
        endpoints.put("get_tournaments.php", p -> list(data.tournaments));
        endpoints.put("get_wallet_balance.php", p -> balances(user(p)));
        endpoints.put("withdraw.php", this::withdraw);
        endpoints.put("deposit_amount.php", this::deposit);
        endpoints.put("check_update.php", this::checkUpdate);
        endpoints.put("get_my_matches.php", this::myMatches);
        endpoints.put("get_finished_matches.php", this::finishedMatches);
        endpoints.put("get_trading_questions.php", p -> list(data.trading_questions));
        endpoints.put("get_trading_history.php", this::tradingHistory);
        endpoints.put("place_bet.php", this::placeBet);
        endpoints.put("get_match_players.php", this::matchPlayers);
        endpoints.put("get_match_entryfee.php", this::entryFee);
        endpoints.put("get_user_details.php", this::userDetails);
        endpoints.put("submit_team.php", this::submitTeam);
        endpoints.put("get_referral_stats.php", this::referralStats);
        endpoints.put("get_transactions.php", p -> list(transactionsOf(user(p), null)));
        endpoints.put("get_banners.php", p -> list(data.banners));
        endpoints.put("get_transaction_history.php", p -> list(transactionsOf(user(p), p.get("type"))));
        endpoints.put("get_match_positions.php", this::matchPositions);
        endpoints.put("get_payment_options.php", this::paymentOptions);
    }

    public static Backend start(int port) throws IOException {
        try (Reader seed = Files.newBufferedReader(Paths.get("stubs", "backend-data.json"))) {
            Backend backend = new Backend(seed);
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            backend.server.createContext("/", backend::handle);
            backend.server.start();
            backend.baseUrl = "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/";
            return backend;
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(Integer.getInteger("backend.port", 8080));
        System.out.println("Backend stand-in listening on " + backend.baseUrl);
    }

    /** A request error: answered as status "error" with this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream body = exchange.getRequestBody()) {
            parse(new String(body.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        Function<Map<String, String>, Map<String, Object>> endpoint = endpoints.get(path);
        Map<String, Object> answer;
        if (endpoint == null) {
            answer = error("Unknown endpoint " + path);
        } else {
            synchronized (this) {
                try {
                    answer = endpoint.apply(params);
                } catch (Refused e) {
                    answer = error(e.getMessage());
                }
            }
        }
        byte[] json = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(endpoint == null ? 404 : 200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private static void parse(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** A JSON object of these keys and values, in this order. */
    private static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> success(Object... keyValues) {
        Map<String, Object> answer = row("status", "success");
        answer.putAll(row(keyValues));
        return answer;
    }

    private static Map<String, Object> error(String message) {
        return row("status", "error", "message", message);
    }

    private static Map<String, Object> list(Object items) {
        return success("data", items);
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) throw new Refused("Missing " + name);
        return value.trim();
    }

    private static double number(Map<String, String> p, String name) {
        try {
            return Double.parseDouble(required(p, name));
        } catch (NumberFormatException e) {
            throw new Refused("Invalid " + name);
        }
    }

    private User user(Map<String, String> p) {
        int id = (int) number(p, "user_id");
        return data.users.stream().filter(u -> u.user_id == id).findFirst()
                .orElseThrow(() -> new Refused("User not found"));
    }

    private Match match(Map<String, String> p) {
        int id = (int) number(p, "match_id");
        return data.matches.stream().filter(m -> m.match_id == id).findFirst()
                .orElseThrow(() -> new Refused("Match not found"));
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    private String matchTime(Match m) {
        return timeFormat.format(new Date(startTime + (long) (m.hours_from_now * 3600_000)));
    }

    private Map<String, Object> matchJson(Match m) {
        String time = matchTime(m);
        return row("match_id", m.match_id, "date", time.substring(0, 10), "sport", m.sport,
                "team1", m.team1, "team2", m.team2, "status", m.status, "team_a_score", m.team_a_score,
                "team_b_score", m.team_b_score, "match_time", time, "venue", m.venue,
                "prize_pool", m.prize_pool, "entry_fee", m.entry_fee);
    }

    private List<Map<String, Object>> matches(String status) {
        return data.matches.stream().filter(m -> status == null || status.equals(m.status))
                .map(this::matchJson).collect(Collectors.toList());
    }

    private Map<String, Object> signUp(Map<String, String> p) {
        String username = required(p, "username");
        String mobile = required(p, "mobile");
        String password = required(p, "password");
        String referral = p.getOrDefault("referral_code", "").trim();
        for (User u : data.users) {
            if (u.username.equalsIgnoreCase(username)) throw new Refused("Username already taken");
            if (u.mobile.equals(mobile)) throw new Refused("Mobile number already registered");
        }
        if (!referral.isEmpty() && data.users.stream().noneMatch(u -> u.referral_code.equalsIgnoreCase(referral))) {
            throw new Refused("Invalid referral code");
        }
        User user = new User();
        user.user_id = data.users.stream().mapToInt(u -> u.user_id).max().orElse(0) + 1;
        user.username = username;
        user.mobile = mobile;
        user.password = password;
        user.referral_code = username.toUpperCase().replaceAll("[^A-Z0-9]", "") + user.user_id;
        user.referred_by = referral.isEmpty() ? null : referral.toUpperCase();
        data.users.add(user);
        return success("message", "Account created, please log in");
    }

    private Map<String, Object> login(Map<String, String> p) {
        String login = required(p, "username_or_mobile");
        String password = required(p, "password");
        User user = data.users.stream()
                .filter(u -> u.username.equalsIgnoreCase(login) || u.mobile.equals(login)).findFirst()
                .orElseThrow(() -> new Refused("User not found"));
        if (!user.password.equals(password)) throw new Refused("Incorrect password");
        return success("message", "Login successful", "user_id", user.user_id, "username", user.username);
    }

    private Map<String, Object> balances(User user) {
        return success("balance", user.balance, "withdraw_balance", user.withdraw_balance);
    }

    private void record(User user, String type, double amount, String mode, String status, Map<String, String> p) {
        transactions.add(row("user_id", user.user_id, "type", type, "mobile", p.getOrDefault("mobile", user.mobile),
                "upi_id", p.get("upi_id"), "amount", amount, "status", status, "transaction_date", now(), "mode", mode));
    }

    private double positiveAmount(Map<String, String> p) {
        double amount = number(p, "amount");
        if (amount <= 0) throw new Refused("Amount must be greater than 0");
        return amount;
    }

    private Map<String, Object> deposit(Map<String, String> p) {
        User user = user(p);
        double amount = positiveAmount(p);
        user.balance += amount;
        record(user, "Deposit", amount, "UPI", "Success", p);
        return balances(user);
    }

    private Map<String, Object> withdraw(Map<String, String> p) {
        User user = user(p);
        double amount = positiveAmount(p);
        String upiId = required(p, "upi_id");
        required(p, "mobile");
        if (amount > user.withdraw_balance) throw new Refused("Insufficient withdraw balance");
        user.withdraw_balance -= amount;
        record(user, "Withdraw", amount, "UPI " + upiId, "Pending", p);
        return balances(user);
    }

    private List<Map<String, Object>> transactionsOf(User user, String type) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = transactions.size() - 1; i >= 0; i--) {
            Map<String, Object> t = transactions.get(i);
            if (t.get("user_id").equals(user.user_id) && (type == null || type.equalsIgnoreCase((String) t.get("type")))) {
                found.add(t);
            }
        }
        return found;
    }

    private Map<String, Object> checkUpdate(Map<String, String> p) {
        String apk = data.app_version.get("apk_url");
        return success("version", data.app_version.get("version"), "apk_url", apk == null ? null : baseUrl + apk,
                "update_available", apk != null);
    }

    private List<Match> matchesOf(User user) {
        Set<Integer> ids = data.teams.stream().filter(t -> t.user_id == user.user_id)
                .map(t -> t.match_id).collect(Collectors.toSet());
        return data.matches.stream().filter(m -> ids.contains(m.match_id)).collect(Collectors.toList());
    }

    private Map<String, Object> myMatches(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Match m : matchesOf(user(p))) {
            rows.add(row("match_id", m.match_id, "title", m.team1 + " vs " + m.team2, "status", m.status,
                    "team_a_name", m.team1, "team_b_name", m.team2,
                    "team_a_score", m.team_a_score == null ? null : String.valueOf(m.team_a_score),
                    "team_b_score", m.team_b_score == null ? null : String.valueOf(m.team_b_score),
                    "match_time", matchTime(m), "venue", m.venue, "result", m.result));
        }
        return list(rows);
    }

    private Map<String, Object> finishedMatches(Map<String, String> p) {
        return list(matchesOf(user(p)).stream().filter(m -> "completed".equals(m.status))
                .map(this::matchJson).collect(Collectors.toList()));
    }

    private Map<String, Object> tradingHistory(Map<String, String> p) {
        User user = user(p);
        return list(bets.stream().filter(b -> b.get("userId").equals(user.user_id)).collect(Collectors.toList()));
    }

    private Map<String, Object> placeBet(Map<String, String> p) {
        User user = user(p);
        String question = required(p, "question");
        String choice = required(p, "choice");
        double amount = positiveAmount(p);
        if (data.trading_questions.stream().noneMatch(q -> question.equals(q.get("question")))) {
            throw new Refused("Question not found");
        }
        if (!choice.equals("YES") && !choice.equals("NO")) throw new Refused("Choice must be YES or NO");
        if (amount > user.balance) throw new Refused("Insufficient balance");
        user.balance -= amount;
        bets.add(row("betId", bets.size() + 1, "userId", user.user_id, "question", question, "choice", choice,
                "amount", amount, "betTime", now()));
        return success("message", "Bet placed: " + choice + " for ₹" + amount);
    }

    private List<Player> playersOf(Match m) {
        return data.players.stream().filter(pl -> pl.team.equals(m.team1) || pl.team.equals(m.team2))
                .collect(Collectors.toList());
    }

    private Map<String, Object> matchPlayers(Map<String, String> p) {
        user(p);
        return success("message", "Players loaded", "data", playersOf(match(p)));
    }

    private Map<String, Object> entryFee(Map<String, String> p) {
        Match m = match(p);
        return success("entry_fee", m.entry_fee == null ? 0 : m.entry_fee);
    }

    private Map<String, Object> userDetails(Map<String, String> p) {
        User user = user(p);
        return success("username", user.username, "mobile", user.mobile);
    }

    private Map<String, Object> submitTeam(Map<String, String> p) {
        User user = user(p);
        Match m = match(p);
        if (!"upcoming".equals(m.status)) throw new Refused("Match has already started");
        List<Integer> ids = new ArrayList<>();
        try {
            for (String id : required(p, "player_ids").split(",")) ids.add(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            throw new Refused("Invalid player_ids");
        }
        Set<Integer> matchPlayers = playersOf(m).stream().map(pl -> pl.player_id).collect(Collectors.toSet());
        if (ids.size() != 11 || new HashSet<>(ids).size() != 11) throw new Refused("A team needs 11 different players");
        if (!matchPlayers.containsAll(ids)) throw new Refused("Players must be from this match");
        int captain = (int) number(p, "captain");
        int viceCaptain = (int) number(p, "vice_captain");
        if (captain == viceCaptain || !ids.contains(captain) || !ids.contains(viceCaptain)) {
            throw new Refused("Captain and vice-captain must be two different players of the team");
        }
        double amount = number(p, "amount");
        double fee = m.entry_fee == null ? 0 : m.entry_fee;
        if (amount < fee) throw new Refused("Amount is below the entry fee");
        if (amount > user.balance) throw new Refused("Insufficient balance");
        user.balance -= amount;
        Team team = new Team();
        team.team_id = data.teams.size() + 1;
        team.user_id = user.user_id;
        team.match_id = m.match_id;
        team.player_ids = ids;
        team.captain = captain;
        team.vice_captain = viceCaptain;
        team.amount = amount;
        team.creation_time = now();
        team.team_name = user.username + " T" + data.teams.stream()
                .filter(t -> t.user_id == user.user_id && t.match_id == m.match_id).count() + 1;
        data.teams.add(team);
        return success("message", "Team " + team.team_name + " joined");
    }

    /** Players' points summed, the captain's counted twice and the vice-captain's one and a half times. */
    private int points(Team team) {
        double total = 0;
        for (Player pl : data.players) {
            if (team.player_ids.contains(pl.player_id)) {
                total += pl.points * (pl.player_id == team.captain ? 2 : pl.player_id == team.vice_captain ? 1.5 : 1);
            }
        }
        return (int) Math.round(total);
    }

    private Map<String, Object> matchPositions(Map<String, String> p) {
        User user = user(p);
        Match m = match(p);
        Map<Team, Integer> scores = data.teams.stream().filter(t -> t.match_id == m.match_id)
                .collect(Collectors.toMap(t -> t, this::points));
        List<Map<String, Object>> mine = new ArrayList<>();
        int best = Integer.MAX_VALUE;
        for (Team team : data.teams) {
            if (team.user_id != user.user_id || team.match_id != m.match_id) continue;
            int points = scores.get(team);
            best = Math.min(best, 1 + (int) scores.values().stream().filter(other -> other > points).count());
            mine.add(row("teamId", team.team_id, "teamName", team.team_name,
                    "creationTime", team.creation_time, "points", points));
        }
        if (mine.isEmpty()) throw new Refused("You have no team in this match");
        return success("message", "Positions loaded", "matchTitle", m.team1 + " vs " + m.team2,
                "currentRank", best, "teamHistory", mine);
    }

    private Map<String, Object> referralStats(Map<String, String> p) {
        User user = user(p);
        List<User> referred = data.users.stream()
                .filter(u -> user.referral_code.equalsIgnoreCase(u.referred_by)).collect(Collectors.toList());
        long deposits = referred.stream().filter(u -> !transactionsOf(u, "Deposit").isEmpty()).count();
        return success("data", row("referral_code", user.referral_code, "downloads", referred.size(), "deposits", deposits));
    }

    private Map<String, Object> paymentOptions(Map<String, String> p) {
        List<Map<String, Object>> options = new ArrayList<>();
        for (Map<String, Object> option : data.payment_options) {
            Map<String, Object> copy = new LinkedHashMap<>(option);
            if (copy.get("url") != null) copy.put("url", baseUrl + copy.get("url"));
            options.add(copy);
        }
        return list(options);
    }
}
