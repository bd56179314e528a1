/*
 * Keeps an in-memory list of started orders mirrored to a JSON file in the app root directory
 * through Gson. restore reloads the list from the file, and saveOrder updates the list and
 * rewrites the whole file. restore should run before saveOrder, or the next write would drop
 * orders held only in the file.
 */
package com.quavetia.app.transfer.page.auth;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.bo.OrderPayInfo;

import app.storage.AppDirs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The orders started on this device, newest first, kept in files/pay-history.json.
 */
public class HistoryPayOrder {

    public final Gson gson = new Gson();
    public final ArrayList<OrderPayInfo> orders = new ArrayList<>();

    public final File file() {
        return new File(AppDirs.Holder.instance.rootDir, "pay-history.json");
    }

    public void restore() {
        // Cleared first so a repeated restore does not duplicate entries; a missing file leaves
        // the list empty.
        orders.clear();
        File file = file();
        if (!file.isFile()) {
            return;
        }
        // Any read or parse failure is swallowed before addAll runs, so a corrupt file gives an
        // empty history.
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // OrderPayInfo objects instead of maps; an empty file parses to null.
            List<OrderPayInfo> saved = gson.fromJson(json, new TypeToken<List<OrderPayInfo>>() {}.getType());
            if (saved != null) {
                orders.addAll(saved);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * An order already held (same order id) is replaced in place; a new one goes first.
     */
    public void saveOrder(OrderPayInfo info) {
        int index = -1;
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrderId() == info.getOrderId()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            orders.set(index, info);
        } else {
            orders.add(0, info);
        }
        try {
            // The full list is written on every save; a write failure is ignored and the in-memory
            // list keeps the change.
            Files.write(file().toPath(), gson.toJson(orders).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    public boolean isEmpty() {
        return orders.isEmpty();
    }

    public List<OrderPayInfo> all() {
        // A copy, so callers cannot change the held list.
        return new ArrayList<>(orders);
    }
}
