package event;

/**
 * Posted after the nickname has been submitted; the profile screen reloads.
 */
public class ModifyNicknameEvent {
}
