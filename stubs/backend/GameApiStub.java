package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game server's APIs under /sdk/game/v1/ (accountInfo, beforeReward, adsReward,
 * cash): one coin account per device (_udid), rules from stubs/data/game/economy.json. A reward
 * needs the ticket that beforeReward handed out; cash takes "amount" in yuan from the balance.
 */
final class GameApiStub {

    private static final Map<String, Long> coins = new HashMap<>();
    private static final Set<String> tickets = new HashSet<>();

    private GameApiStub() {
    }

    static synchronized StubServer.Reply handle(StubServer.Arrival a) throws Exception {
        if (!a.signValid() || !a.params.containsKey("_reqId")) {
            return StubServer.echo(a);
        }
        JSONObject rules = new JSONObject(StubServer.readData("game/economy.json"));
        String udid = a.params.get("_udid");
        long coin = coins.containsKey(udid) ? coins.get(udid) : rules.getLong("start_coin");
        String api = a.path.substring(a.path.lastIndexOf('/') + 1);
        JSONObject data = new JSONObject();
        switch (api) {
            case "accountInfo":
                data.put("uid", Integer.toHexString(String.valueOf(udid).hashCode()));
                break;
            case "beforeReward":
                String ticket = UUID.randomUUID().toString();
                tickets.add(ticket);
                data.put("ticket", ticket);
                data.put("ads_pos_id", a.params.get("ads_pos_id"));
                data.put("reward_coin", rules.getLong("reward_coin"));
                break;
            case "adsReward":
                if (!tickets.remove(a.params.get("ticket"))) {
                    return StubServer.answer("E0003", "invalid ticket", null);
                }
                coin += rules.getLong("reward_coin");
                data.put("add_coin", rules.getLong("reward_coin"));
                break;
            case "cash":
                double amount = Double.parseDouble(a.params.containsKey("amount") ? a.params.get("amount") : "0");
                long cost = Math.round(amount * rules.getLong("coin_per_yuan"));
                if (amount < rules.getDouble("min_cash") || cost > coin) {
                    return StubServer.answer("E0002", "余额不足", null);
                }
                coin -= cost;
                data.put("amount", amount);
                break;
            default:
                return StubServer.echo(a);
        }
        coins.put(udid, coin);
        data.put("coin", coin);
        data.put("cash", String.format("%.2f", coin / (double) rules.getLong("coin_per_yuan")));
        return StubServer.ok(data);
    }
}
