/*
 * Stand-in for the game's own server, which is not part of this repo and is not rebuilt here.
 * It is a plain program that computes every answer from what the app sends, and it serves:
 *  - the web service the app calls at ConstantWeb.HOST_URL (any GET answers 200; POST with the
 *    query parameter Service=userLogin or Service=userLogout, body the User JSON);
 *  - the Socket.IO server the app joins at ConstantSocket.SOCKET_URL (netty-socketio, which speaks
 *    with the app's socket.io-client 1.0.x): Join Socket, Update Location, GetAllWeapons, the three
 *    attack events, logoutFromApp, inBackground and inForeground.
 * State (users, locations, scores, weapon uses) is kept in memory while it runs.
 *
 * Both listen on 127.0.0.1. Settings (Java system properties): gameserver.socket_port (default
 * 18080), gameserver.web_port (default 18081), gameserver.live_version (default "1.0").
 * Start, with a class path holding netty-socketio 1.7.19 and jackson-databind (the test class path):
 *   java -Dgameserver.socket_port=18080 -Dgameserver.web_port=18081 -cp CLASSPATH gameserver.GameServer
 * It prints one line once both listen, and runs until it is killed.
 */
package gameserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class GameServer {

    static final ObjectMapper MAPPER = new ObjectMapper();
    static final String SUCCESS = "success";
    static final String FAILURE = "failure";
    static final String FULL_STRENGTH = "100";
    static final double AREA_RADIUS_METERS = 1000;

    // Weapon rows: id, name, access, max usage, info, min level, damage.
    static final Object[][] WEAPONS = {
            {1, "Sniper Rifle", "unlimited", "0", "Hits one player for 50 damage.", "1", 50},
            {2, "Plasma Grenade", "limited", "5", "Hits the target and every player within 1000 m for 60 damage.", "2", 60},
            {3, "Plastic Explosive", "limited", "3", "Hits the target and every player within 1000 m for 80 damage.", "2", 80},
            {4, "Drone", "limited", "3", "Flies to a target out of range and hits it and every player within 1000 m for 100 damage.", "2", 100},
    };

    static String liveVersion;
    static SocketIOServer socketServer;

    static final Object LOCK = new Object();
    static final Map<String, Player> users = new LinkedHashMap<>();          // by userId
    static final Map<UUID, String> boundUser = new HashMap<>();              // socket session -> userId
    static final Map<String, Map<Integer, Integer>> weaponUses = new HashMap<>(); // playerId -> weapon id -> uses
    static int nextUserId = 1;
    static int nextPlayerId = 1001;

    static class Player {
        String userId, playerId, firstName, lastName, emailId, loginId, loginType, gender, birthDate,
                profilePicture, deviceToken, appVersion, latitude, longitude;
        String score = "0";
        String strength = FULL_STRENGTH;
        String gameLevel = "1";
        boolean online;
        String appState = "foreground";

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            String[][] fields = {{"userId", userId}, {"playerId", playerId}, {"firstName", firstName},
                    {"lastName", lastName}, {"emailId", emailId}, {"loginId", loginId}, {"loginType", loginType},
                    {"gender", gender}, {"birthDate", birthDate}, {"profilePicture", profilePicture},
                    {"deviceToken", deviceToken}, {"appVersion", appVersion}, {"score", score},
                    {"strength", strength}, {"latitude", latitude}, {"longitude", longitude}, {"gameLevel", gameLevel}};
            for (String[] f : fields) {
                if (f[1] != null) {
                    m.put(f[0], f[1]);
                }
            }
            m.put("isRandomUser", false);
            return m;
        }
    }

    public static void main(String[] args) throws Exception {
        int socketPort = Integer.parseInt(System.getProperty("gameserver.socket_port", "18080"));
        int webPort = Integer.parseInt(System.getProperty("gameserver.web_port", "18081"));
        liveVersion = System.getProperty("gameserver.live_version", "1.0");

        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", webPort), 0);
        web.createContext("/", GameServer::handleWeb);
        web.start();

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        config.getSocketConfig().setReuseAddress(true);
        socketServer = new SocketIOServer(config);
        on("Join Socket", (client, data, ack) -> joinSocket(client, data));
        on("Update Location", (client, data, ack) -> updateLocation(client, data));
        on("GetAllWeapons", (client, data, ack) -> ack.sendAckData(getAllWeapons(data)));
        on("AttackRandomPlayer", (client, data, ack) -> ack.sendAckData(attack(client, data)));
        on("AttackWithWeapon", (client, data, ack) -> ack.sendAckData(attack(client, data)));
        on("AttackByRandomPlayer", (client, data, ack) -> ack.sendAckData(attackByRandomPlayer(data)));
        on("logoutFromApp", (client, data, ack) -> logoutFromApp(client, data));
        on("inBackground", (client, data, ack) -> appState(client, "background"));
        on("inForeground", (client, data, ack) -> appState(client, "foreground"));
        socketServer.addDisconnectListener(GameServer::disconnected);
        socketServer.start();

        System.out.println("GameServer listening: socket 127.0.0.1:" + socketPort + ", web 127.0.0.1:" + webPort
                + ", live_version " + liveVersion);
        System.out.flush();
        Thread.currentThread().join();
    }

    interface Handler {
        void handle(SocketIOClient client, Map<String, Object> data, AckRequest ack) throws Exception;
    }

    /** Registers an event; its single JSON object argument (or none) arrives as a Map. */
    static void on(final String event, final Handler handler) {
        socketServer.addEventListener(event, Object.class, new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) throws Exception {
                Map<String, Object> map = data instanceof Map ? MAPPER.convertValue(data, Map.class) : new HashMap<String, Object>();
                synchronized (LOCK) {
                    handler.handle(client, map, ack);
                }
            }
        });
    }

    // ---------------------------------------------------------------- web service

    static void handleWeb(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                reply(ex, "text/plain; charset=UTF-8", "League of Assassins stand-in game server");
                return;
            }
            String service = queryParam(ex.getRequestURI().getRawQuery(), "Service");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> in;
            try {
                in = body.length == 0 ? new HashMap<String, Object>() : MAPPER.readValue(body, Map.class);
            } catch (IOException e) {
                in = null;
            }
            Map<String, Object> out;
            synchronized (LOCK) {
                if (in == null) {
                    out = failure("The request body is not JSON");
                } else if ("userLogin".equals(service)) {
                    out = userLogin(in);
                } else if ("userLogout".equals(service)) {
                    out = userLogout(in);
                } else {
                    out = failure("Unknown service: " + service);
                }
            }
            reply(ex, "application/json; charset=UTF-8", MAPPER.writeValueAsString(out));
        } finally {
            ex.close();
        }
    }

    static void reply(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static Map<String, Object> userLogin(Map<String, Object> in) {
        String email = str(in, "emailId");
        if (email == null || email.isEmpty()) {
            return failure("Email id is required");
        }
        String loginType = str(in, "loginType");
        String loginId = str(in, "loginId");
        Player user = null;
        for (Player p : users.values()) {
            boolean sameLogin = loginId != null && !loginId.isEmpty()
                    ? loginId.equals(p.loginId) && eq(loginType, p.loginType)
                    : email.equals(p.emailId) && eq(loginType, p.loginType);
            if (sameLogin) {
                user = p;
                break;
            }
        }
        String message = "Login successful";
        if (user == null) {
            user = new Player();
            user.userId = String.valueOf(nextUserId++);
            user.playerId = String.valueOf(nextPlayerId++);
            user.loginType = loginType;
            user.loginId = loginId;
            users.put(user.userId, user);
            message = "User registered";
        }
        user.emailId = email;
        user.firstName = keep(in, "firstName", user.firstName);
        user.lastName = keep(in, "lastName", user.lastName);
        user.gender = keep(in, "gender", user.gender);
        user.birthDate = keep(in, "birthDate", user.birthDate);
        user.profilePicture = keep(in, "profilePicture", user.profilePicture);
        user.deviceToken = keep(in, "deviceToken", user.deviceToken);
        user.appVersion = keep(in, "appVersion", user.appVersion);
        System.out.println("userLogin: user " + user.userId + " (player " + user.playerId + ", " + email + ")");

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user.toJson());
        Map<String, Object> out = status(SUCCESS);
        out.put("message", message);
        out.put("data", data);
        return out;
    }

    static Map<String, Object> userLogout(Map<String, Object> in) {
        Player user = users.get(str(in, "userId"));
        if (user == null) {
            return failure("Unknown user");
        }
        user.online = false;
        System.out.println("userLogout: user " + user.userId);
        Map<String, Object> out = status(SUCCESS);
        out.put("message", "Logout successful");
        return out;
    }

    // ---------------------------------------------------------------- socket events

    static void joinSocket(SocketIOClient client, Map<String, Object> data) {
        String userId = str(data, "userId");
        boundUser.put(client.getSessionId(), userId);
        Player user = users.get(userId);
        if (user != null) {
            user.online = true;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Player p : users.values()) {
            if (p.online) {
                list.add(p.toJson());
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userList", list);
        out.put("live_version", liveVersion);
        client.sendEvent("Join Socket", out);
        System.out.println("Join Socket: user " + userId + ", " + list.size() + " online");
    }

    static void updateLocation(SocketIOClient client, Map<String, Object> data) {
        Player user = users.get(str(data, "userId"));
        if (user == null) {
            user = byPlayerId(str(data, "player_id"));
        }
        if (user == null) {
            return;
        }
        user.latitude = str(data, "latitude");
        user.longitude = str(data, "longitude");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("User", user.toJson());
        for (SocketIOClient other : socketServer.getAllClients()) {
            if (!other.getSessionId().equals(client.getSessionId())) {
                other.sendEvent("NearbyUser", out);
            }
        }
    }

    static Map<String, Object> getAllWeapons(Map<String, Object> data) {
        String playerId = str(data, "player_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] w : WEAPONS) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", w[0]);
            row.put("weapon_name", w[1]);
            row.put("weapon_access", w[2]);
            row.put("max_usage", w[3]);
            row.put("weapon_info", w[4]);
            row.put("min_level", w[5]);
            row.put("used_wepons", String.valueOf(uses(playerId, (Integer) w[0])));
            rows.add(row);
        }
        Map<String, Object> out = status(SUCCESS);
        out.put("weaponInfo", rows);
        return out;
    }

    /** AttackRandomPlayer and AttackWithWeapon: a real player attacks a real or random target. */
    static Map<String, Object> attack(SocketIOClient client, Map<String, Object> data) {
        int weaponId = toInt(str(data, "weapon_id"), 1);
        Object[] weapon = weapon(weaponId);
        if (weapon == null) {
            return failure("Unknown weapon " + weaponId);
        }
        Player assassin = byPlayerId(str(data, "assassins_id"));
        if (assassin == null) {
            return failure("Unknown assassin " + str(data, "assassins_id"));
        }
        if ("limited".equals(weapon[2]) && uses(assassin.playerId, weaponId) >= toInt((String) weapon[3], 0)) {
            return failure(weapon[1] + " is used up");
        }
        weaponUses.computeIfAbsent(assassin.playerId, k -> new HashMap<>()).merge(weaponId, 1, Integer::sum);
        int damage = (Integer) weapon[6];

        String targetId = str(data, "target_id");
        List<Map<String, Object>> randoms = new ArrayList<>();
        Object sent = data.get("RandomAssassins");
        if (sent instanceof List) {
            for (Object o : (List<?>) sent) {
                if (o instanceof Map) {
                    randoms.add(MAPPER.convertValue(o, Map.class));
                }
            }
        }
        Map<String, Object> randomTarget = null;
        for (Map<String, Object> r : randoms) {
            if (targetId != null && (targetId.equals(str(r, "playerId")) || targetId.equals(str(r, "userId")))) {
                randomTarget = r;
            }
        }
        Player realTarget = null;
        if (randomTarget == null && !Boolean.TRUE.equals(data.get("IsRandomAssassins"))) {
            realTarget = byPlayerId(targetId);
        }
        if (randomTarget == null && realTarget == null && targetId != null && data.containsKey("target_strength")) {
            randomTarget = new HashMap<>();
            randomTarget.put("userId", targetId);
            randomTarget.put("score", str(data, "target_score"));
            randomTarget.put("strength", str(data, "target_strength"));
        }

        List<Map<String, Object>> results = new ArrayList<>();
        Map<String, Object> assassinEntry = entry(assassin.userId, assassin.score, assassin.strength, "");
        results.add(assassinEntry);
        String action = null;
        if (realTarget != null) {
            action = hit(assassin, damage, realTarget.strength);
            realTarget.strength = "kill".equals(action) ? FULL_STRENGTH : String.valueOf(toInt(realTarget.strength, 100) - damage);
            realTarget.score = scoreAfter(realTarget.score, action);
            results.add(entry(realTarget.userId, realTarget.score, realTarget.strength, action));
        } else if (randomTarget != null) {
            results.add(hitRandom(assassin, damage, randomTarget));
        }
        if (weaponId != 1) {
            double lat = toDouble(str(data, "target_latitude"));
            double lng = toDouble(str(data, "target_longitude"));
            for (Map<String, Object> r : randoms) {
                double rLat = toDouble(str(r, "latitude"));
                double rLng = toDouble(str(r, "longitude"));
                if (r != randomTarget && !Double.isNaN(lat) && !Double.isNaN(rLat)
                        && distance(lat, lng, rLat, rLng) <= AREA_RADIUS_METERS) {
                    results.add(hitRandom(assassin, damage, r));
                }
            }
        }
        assassinEntry.put("score", assassin.score);

        Map<String, Object> out = status(SUCCESS);
        out.put("userInfoAfterAttack", results);
        System.out.println("Attack: player " + assassin.playerId + " with weapon " + weaponId + " -> " + results);

        String targetUserId = realTarget != null ? realTarget.userId : null;
        for (SocketIOClient other : socketServer.getAllClients()) {
            String otherUser = boundUser.get(other.getSessionId());
            if (other.getSessionId().equals(client.getSessionId()) || eq(otherUser, assassin.userId)) {
                continue;
            }
            if (targetUserId != null && targetUserId.equals(otherUser)) {
                other.sendEvent("kill".equals(action) ? "Killed" : "Wounded", status(SUCCESS));
            } else {
                other.sendEvent("UserScoreUpdate", out);
            }
        }
        return out;
    }

    /** AttackByRandomPlayer: one of the app's random players attacks the app's own player. */
    static Map<String, Object> attackByRandomPlayer(Map<String, Object> data) {
        int weaponId = toInt(str(data, "weapon_id"), 1);
        Object[] weapon = weapon(weaponId);
        Player target = byPlayerId(str(data, "target_id"));
        if (weapon == null || target == null) {
            return failure(weapon == null ? "Unknown weapon " + weaponId : "Unknown target " + str(data, "target_id"));
        }
        int damage = (Integer) weapon[6];
        int strength = toInt(target.strength, 100) - damage;
        String action = strength <= 0 ? "kill" : "wound";
        target.strength = strength <= 0 ? FULL_STRENGTH : String.valueOf(strength);
        target.score = scoreAfter(target.score, action);
        int score = toInt(str(data, "assassins_score"), 0) + ("kill".equals(action) ? 25 : 10);

        List<Map<String, Object>> results = new ArrayList<>();
        results.add(entry(str(data, "assassins_id"), String.valueOf(score), str(data, "assassins_strength"), ""));
        results.add(entry(target.userId, target.score, target.strength, action));
        Map<String, Object> out = status(SUCCESS);
        out.put("userInfoAfterAttack", results);
        System.out.println("AttackByRandomPlayer: " + str(data, "assassins_id") + " -> " + results);
        return out;
    }

    static void logoutFromApp(SocketIOClient client, Map<String, Object> data) {
        String userId = str(data, "userId");
        Player user = users.get(userId);
        if (user != null) {
            user.online = false;
        }
        boundUser.remove(client.getSessionId());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user_id", userId);
        for (SocketIOClient other : socketServer.getAllClients()) {
            if (!other.getSessionId().equals(client.getSessionId())) {
                other.sendEvent("LoggedOut", out);
            }
        }
        System.out.println("logoutFromApp: user " + userId);
    }

    static void appState(SocketIOClient client, String state) {
        Player user = users.get(boundUser.get(client.getSessionId()));
        if (user != null) {
            user.appState = state;
        }
        System.out.println("App in " + state + ": user " + boundUser.get(client.getSessionId()));
    }

    static void disconnected(SocketIOClient client) {
        synchronized (LOCK) {
            String userId = boundUser.remove(client.getSessionId());
            Player user = users.get(userId);
            if (user != null && !boundUser.containsValue(userId)) {
                user.online = false;
            }
        }
    }

    // ---------------------------------------------------------------- game rules

    /** Damages a random player as sent by the app; returns its result entry. */
    static Map<String, Object> hitRandom(Player assassin, int damage, Map<String, Object> random) {
        String strengthBefore = str(random, "strength");
        String action = hit(assassin, damage, strengthBefore);
        String strength = "kill".equals(action) ? FULL_STRENGTH : String.valueOf(toInt(strengthBefore, 100) - damage);
        String id = str(random, "userId") != null ? str(random, "userId") : str(random, "playerId");
        return entry(id, scoreAfter(str(random, "score"), action), strength, action);
    }

    /** A killed player loses 10 points (not below 0); a wound costs none. */
    static String scoreAfter(String score, String action) {
        return "kill".equals(action) ? String.valueOf(Math.max(0, toInt(score, 0) - 10)) : score;
    }

    /** Applies the outcome of one hit to the assassin's score and level; returns kill or wound. */
    static String hit(Player assassin, int damage, String targetStrength) {
        boolean kill = toInt(targetStrength, 100) - damage <= 0;
        assassin.score = String.valueOf(toInt(assassin.score, 0) + (kill ? 25 : 10));
        if ("1".equals(assassin.gameLevel) && toInt(assassin.score, 0) >= 50) {
            assassin.gameLevel = "2";
        }
        return kill ? "kill" : "wound";
    }

    static Map<String, Object> entry(String userId, String score, String strength, String action) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", userId);
        m.put("score", score);
        m.put("strength", strength);
        m.put("attackAction", action);
        return m;
    }

    static Object[] weapon(int id) {
        for (Object[] w : WEAPONS) {
            if ((Integer) w[0] == id) {
                return w;
            }
        }
        return null;
    }

    static int uses(String playerId, int weaponId) {
        Map<Integer, Integer> m = weaponUses.get(playerId);
        return m == null || !m.containsKey(weaponId) ? 0 : m.get(weaponId);
    }

    static Player byPlayerId(String playerId) {
        for (Player p : users.values()) {
            if (p.playerId.equals(playerId)) {
                return p;
            }
        }
        return null;
    }

    /** Great-circle distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> status(String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        return m;
    }

    static Map<String, Object> failure(String message) {
        Map<String, Object> m = status(FAILURE);
        m.put("message", message);
        return m;
    }

    /** A value as a string (numbers and booleans too), or null. */
    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : String.valueOf(v);
    }

    static String keep(Map<String, Object> m, String key, String old) {
        String v = str(m, key);
        return v != null && !v.isEmpty() ? v : old;
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    static int toInt(String s, int fallback) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
