package inference;

import com.cyvizo.pet.check.model.ArgMax;

/**
 * ArgMax under the name the tooth check uses: argMax gives {index, value} of a model output.
 */
public abstract class OutputParser extends ArgMax {
}
