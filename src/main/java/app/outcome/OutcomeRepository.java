/*
 * Storage contract for outcomes and influence ids: it saves, updates, removes and lists outcomes,
 * stores and reads the influence-id set, filters influences against an id, and saves a named,
 * valued outcome event that reports to a response callback.
 */
package app.outcome;

import com.onesignal.OneSignalApiResponseHandler;
import com.onesignal.influence.domain.OSInfluence;

import java.util.List;
import java.util.Set;

public interface OutcomeRepository {
   void saveInfluenceIds(Set<String> influenceIds);

   List<OSInfluence> filterInfluences(String id, List<OSInfluence> influences);

   void saveOutcome(Outcome outcome);

   void saveOutcomeEvent(String name, int value, Outcome outcome, OneSignalApiResponseHandler callback);

   void removeOutcome(Outcome outcome);

   Set<String> getInfluenceIds();

   void updateOutcome(Outcome outcome);

   List<Outcome> getOutcomes();
}
