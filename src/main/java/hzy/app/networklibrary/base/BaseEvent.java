package hzy.app.networklibrary.base;

/**
 * EventBus event that every base screen subscribes to (eventInfo); it carries nothing.
 */
public class BaseEvent {
}
