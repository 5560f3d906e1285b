/*
 * Room access to Customer rows, with direct reads, a reactive by-id read and a per-customer
 * project count for lists. It also purges stale customers. The class implements EntityStatusDao so
 * callers can fetch customers by status through the shared interface.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.Customer
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.tuples.CustomerListItem

import io.reactivex.Flowable

@Dao
abstract class CustomerDao : EntityStatusDao<Customer> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entity: Customer)

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from Customer where id = :id")
    abstract fun getById(id: Long): Customer?

    @Query("select * from Customer where status = :status")
    abstract override fun getByStatus(status: EntityStatus): List<Customer>

    /**
     * Room re-emits this list on every Customer table change; the public wrapper below maps each
     * emission into an Optional.
     */
    @Query("select * from Customer where id = :id")
    protected abstract fun _customerListByIdFlowable(id: Long): Flowable<List<Customer>>
    fun customerByIdFlowable(id: Long): Flowable<Optional<Customer>> =
            _customerListByIdFlowable(id).map { Optional(it) }

    /**
     * Room turns the integer count into a Boolean, so any nonzero count reads as true.
     */
    @Query("select count(*) from Customer where id = :id")
    abstract fun exists(id: Long): Boolean

    /**
     * The where clause also tests Project columns, so a customer with no normal, unarchived
     * project drops out and every listed count is at least one. Sorting on lower(name) makes the
     * order ignore letter case.
     */
    @Query("select Customer.id as id, Customer.name as name, count(Project.id) as project_count\n" +
            "            from Customer left outer join Project on Project.CustomerId = Customer.id\n" +
            "            where Customer.archived = 0 and Customer.status = 'NORMAL' and Project.archived = 0 and Project.status = 'NORMAL'\n" +
            "            group by Customer.id order by lower(Customer.name)")
    abstract fun normalActiveCustomerListItemsFlowable(): Flowable<List<CustomerListItem>>

    /**
     * Removes only customers that are non-normal or archived and that no Project row references
     * through customerId.
     */
    @Query("delete from Customer where (status <> 'NORMAL' or archived = 1) and not exists (select * from Project where customerId = Customer.id)")
    abstract fun deleteNonNormalOrArchivedCustomersWithoutProjects()

}
