package bicq.generic;

import java.util.List;

/**
 * Lists are sequences; backward takes the original source and edited view and returns the updated
 * source.
 */
public interface XAction {
  // forward transformation, input-source code, output-view
  List tranForward(List S);
  // backward transformation,  input: source code S, view V, output: updated S
  List tranBackward(List S, List V);
}
