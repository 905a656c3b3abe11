/*
 * Tracks where the compiler is inside a template and collects the compiled trees under their
 * template ids. The template id of the current node is built from the root template id plus the
 * path held by a NodePathRecorder, which forward and back move. A context made by
 * newForNodeContext shares its recorder and tree map with its base, so path moves and added trees
 * are seen through both contexts.
 */
package com.meituan.android.mrn.component.list.turbo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;

public class CompileContext {
  @NonNull
  private final String templateId;
  @NonNull
  private final NodePathRecorder recorder;
  @NonNull
  private final HashMap<String, TurboNode> tree;

  private CompileContext(@NonNull NodePathRecorder recorder,
                        @NonNull HashMap<String, TurboNode> tree,
                        String templateId) {
    this.recorder = recorder;
    this.tree = tree;
    this.templateId = templateId;
  }

  public void addTree(TurboNode node) {
    // A later node with the same template id replaces the earlier one.
    tree.put(node.mTemplateId, node);
  }

  public HashMap<String, TurboNode> getTrees() {
    return tree;
  }

  public void back() {
    recorder.back();
  }

  public void forward(int type) {
    recorder.forward(type);
  }

  /**
   * Example: with root id "card" and recorded path ["0", "2"], this returns "card-0.2". With an
   * empty path it returns "card" unchanged.
   */
  public String getPathTemplateId() {
    List<String> path = recorder.getNodePath();
    if (path.isEmpty()) {
      return templateId;
    } else {
      return this.templateId + "-" + TextUtils.join(".", path);
    }
  }

  public static CompileContext newTopContext(String templateId) {
    return new CompileContext(new NodePathRecorder(), new HashMap<>(), templateId);
  }

  public static CompileContext newForNodeContext(CompileContext base) {
    return new CompileContext(base.recorder, base.tree, base.templateId);
  }
}
