package app.outcome;

import k.j.b.h_2;

import a.f.b5.c.b;

/**
 * Both fields are final, so the pairing is fixed once constructed.
 */
public class OutcomeInfluence {
   public final String influenceId;
   public final b channel;

   public OutcomeInfluence(String influenceId, b channel) {
      h_2.f(influenceId, "influenceId");
      h_2.f(channel, "channel");
      this.influenceId = influenceId;
      this.channel = channel;
   }
}
