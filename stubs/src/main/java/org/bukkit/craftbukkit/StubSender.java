// Stand-in for the Bukkit server API.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.command.CommandSender;

/** Who runs commands: the console, or a player. Operators have every permission, others none. */
public class StubSender implements CommandSender {
    public final String name;
    public final List<String> messages = new ArrayList<>();
    public boolean op;

    public StubSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    /**
     * Any permission follows op alone; Bukkit also applies permission defaults.
     */
    public boolean hasPermission(String permission) {
        return op;
    }
}
