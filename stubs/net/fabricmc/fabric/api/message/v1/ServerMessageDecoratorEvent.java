package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Stand-in for Fabric API's ServerMessageDecoratorEvent: rewrites what a player says in chat. */
public final class ServerMessageDecoratorEvent {
    public static final String CONTENT_PHASE = "content";
    public static final Event<MessageDecorator> EVENT = new Event<>();

    public interface MessageDecorator {
        class_2561 decorate(class_3222 sender, class_2561 message);
    }
}
