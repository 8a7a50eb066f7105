package com.alvino.hpl.model;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class OrderTest {

    // Setting the reference keeps the order's address and contact data.
    @Test
    void referenceLeavesTheOtherFields() {
        Order order = Order.createNew();
        order.city = "Lyon";
        order.email = "a@b.c";
        order.setReference("R1");
        assertEquals("R1", order.getReference());
        assertEquals("Lyon", order.getCity());
        assertEquals("a@b.c", order.getEmail());
    }
}
