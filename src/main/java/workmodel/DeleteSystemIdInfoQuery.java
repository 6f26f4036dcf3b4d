/*
 * Supplies a shared SQLite statement on a Room database whose DELETE text is fixed by the variant
 * given at construction; tag is stored but not read here.
 */
package workmodel;

import room.RoomDatabase;
import sql.SharedSQLiteStatement;

public final class DeleteSystemIdInfoQuery extends SharedSQLiteStatement {
    public final int variant;
    public final Object tag;

    public DeleteSystemIdInfoQuery(Object obj, RoomDatabase roomDatabase, int variant) {
        super(roomDatabase);
        this.variant = variant;
        this.tag = obj;
    }

    @Override
    public final String createQuery() {
        switch (this.variant) {
            case 0:
                return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
            case 1:
                return "DELETE FROM SystemIdInfo where work_spec_id=?";
            // Any variant other than 0 or 1, negatives included, selects the worktag delete.
            default:
                return "DELETE FROM worktag WHERE work_spec_id=?";
        }
    }
}
