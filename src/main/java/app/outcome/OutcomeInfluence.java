/*
 * Immutable pair of an influence id and its channel; Kotlin's parameter checks in the constructor
 * reject null for either argument before assignment.
 */
package app.outcome;

import kotlin.jvm.internal.Intrinsics;

import com.onesignal.influence.domain.OSInfluenceChannel;

public class OutcomeInfluence {
   public final String influenceId;
   public final OSInfluenceChannel channel;

   public OutcomeInfluence(String influenceId, OSInfluenceChannel channel) {
      Intrinsics.checkParameterIsNotNull(influenceId, "influenceId");
      Intrinsics.checkParameterIsNotNull(channel, "channel");
      this.influenceId = influenceId;
      this.channel = channel;
   }
}
