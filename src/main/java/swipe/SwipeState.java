package swipe;

/**
 * Which side of a swipe row is open; CLOSE means neither side is revealed.
 */
public enum SwipeState {

    /** 左开状态 */
    LEFTOPEN,
    /** 右开状态 */
    RIGHTOPEN,
    /** 关闭状态 */
    CLOSE

}
