/*
 * Value record linking a work spec id and generation to a system id, with equality and hashing
 * over all three fields.
 */
package workmodel;

import checks.ParamChecks;

public final class SystemIdInfo {
    public final String workSpecId;
    public final int generation;
    public final int systemId;

    public SystemIdInfo(String workSpecId, int generation, int systemId) {
        // workSpecId goes through ParamChecks before anything is stored; the two ints accept any
        // value.
        ParamChecks.checkParameterNotNull(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SystemIdInfo)) {
            return false;
        }
        SystemIdInfo other2 = (SystemIdInfo) other;
        if (!ParamChecks.areEqual(this.workSpecId, other2.workSpecId)) {
            return false;
        }
        if (this.generation != other2.generation) {
            return false;
        }
        return this.systemId == other2.systemId;
    }

    @Override
    public int hashCode() {
        // Folds the same three fields that equals compares, using multiplier 31: for a string hash
        // h, generation 2 and systemId 5 the result is (h*31+2)*31+5 = 961h+67.
        return (((this.workSpecId.hashCode() * 31) + this.generation) * 31) + this.systemId;
    }

    @Override
    public String toString() {
        return "SystemIdInfo(workSpecId=" + this.workSpecId + ", generation=" + this.generation + ", systemId=" + this.systemId + ")";
    }
}
