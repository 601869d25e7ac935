/*
 * Holds one player's stored state, keyed by UUID: max health in health points (two per heart) and
 * the revive count. Lombok generates the accessors, equals, hashCode, toString and both
 * constructors. The all-arguments order is uuid, maxHealth, reviveCount, which the command class
 * relies on.
 */
package com.example.lifesteal.data;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PlayerData {

    private UUID uuid;

    private double maxHealth;

    private int reviveCount;
}
