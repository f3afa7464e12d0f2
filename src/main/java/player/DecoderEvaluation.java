package player;

/**
 * The result of checking whether a decoder can be reused.
 */
public final class DecoderEvaluation {
}
