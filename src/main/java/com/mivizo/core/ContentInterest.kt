/*
 * Holds a fixed set of well-known names, a pattern for a four-digit year in parentheses, and a
 * normalizer that turns text into a plain lowercase ASCII form. The class itself declares no
 * members; everything sits in its companion object. Every name in STARS has already been passed
 * through plain, so any text compared against the set has to be normalized with plain as well.
 * YEAR_IN_TITLE only accepts years from 1900 to 2099. It captures the century digits and the last
 * two digits separately, so "(2025)" yields the groups "20" and "25".
 */
package com.mivizo.core

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

/**
 * Bundled famous names and helpers used to match content against a user's interests.
 */
abstract class ContentInterest {
    /**
     * The members are JvmField/JvmStatic so Java callers can reach them as static members of
     * ContentInterest.
     */
    companion object {
        /**
         * The bundled famous names, normalized once with [plain] for matching against titles.
         */
        @JvmField
        val STARS: HashSet<String> = HashSet<String>().apply {
            // Each literal is stored only in its normalized form, so "Timothée Chalamet" is held
            // as "timothee chalamet" and "Anya Taylor-Joy" as "anya taylor joy". The HashSet
            // merges any names that normalize to the same string.
            listOf(
                "Tom Cruise", "Brad Pitt", "Leonardo DiCaprio", "Denzel Washington",
                "Will Smith", "Dwayne Johnson", "Keanu Reeves", "Robert Downey Jr.",
                "Scarlett Johansson", "Chris Hemsworth", "Chris Evans", "Chris Pratt",
                "Tom Hanks", "Johnny Depp", "Margot Robbie", "Ryan Reynolds",
                "Ryan Gosling", "Hugh Jackman", "Jennifer Lawrence", "Angelina Jolie",
                "Matt Damon", "Christian Bale", "Cillian Murphy", "Timothée Chalamet",
                "Zendaya", "Florence Pugh", "Tom Holland", "Jason Statham",
                "Vin Diesel", "Mark Wahlberg", "Liam Neeson", "Morgan Freeman",
                "Samuel L. Jackson", "Al Pacino", "Robert De Niro", "Joaquin Phoenix",
                "Gal Gadot", "Emma Stone", "Anne Hathaway", "Sandra Bullock",
                "Julia Roberts", "Meryl Streep", "Cate Blanchett", "Natalie Portman",
                "Jake Gyllenhaal", "Austin Butler", "Pedro Pascal", "Oscar Isaac",
                "Michael B. Jordan", "Idris Elba", "Benedict Cumberbatch", "Henry Cavill",
                "Jason Momoa", "Gerard Butler", "Bradley Cooper", "Kevin Hart",
                "Jack Black", "Eddie Murphy", "Adam Sandler", "Jim Carrey",
                "Ben Affleck", "Jennifer Aniston", "Jennifer Lopez", "Salma Hayek",
                "Antonio Banderas", "Penélope Cruz", "Javier Bardem", "Gael García Bernal",
                "Diego Luna", "Eugenio Derbez", "Ana de Armas", "Sofía Vergara",
                "Eiza González", "Kate Winslet", "Charlize Theron", "Viola Davis",
                "Daniel Craig", "Harrison Ford", "Arnold Schwarzenegger", "Sylvester Stallone",
                "Bruce Willis", "Nicolas Cage", "Keira Knightley", "Emily Blunt",
                "Jessica Chastain", "Rami Malek", "Paul Rudd", "Mark Ruffalo",
                "Jeremy Renner", "Elizabeth Olsen", "Tom Hardy", "Anya Taylor-Joy",
                "Sydney Sweeney", "Glen Powell", "Jenna Ortega", "Millie Bobby Brown",
                "Bryan Cranston", "Aaron Paul", "Bob Odenkirk", "Pedro Alonso",
                "Úrsula Corberó", "Álvaro Morte", "Kit Harington", "Emilia Clarke",
                "Peter Dinklage", "Jon Hamm", "Kevin Costner", "Woody Harrelson",
                "Matthew McConaughey", "Jamie Foxx", "Halle Berry", "Will Ferrell",
                "Steve Carell", "Owen Wilson", "Seth Rogen", "Jonah Hill",
                "Saoirse Ronan", "Dakota Johnson", "Kristen Stewart", "Robert Pattinson",
                "Daniel Radcliffe", "Emma Watson", "Hailee Steinfeld", "Jackie Chan",
                "Donnie Yen", "Kate del Castillo", "Jaime Camil", "Gabriel Soto",
                "Aracely Arámbula", "Kate Beckinsale", "Milla Jovovich", "Jennifer Garner",
                "Josh Brolin", "Zoe Saldaña", "Dave Bautista", "Karen Gillan",
                "Bill Skarsgård", "Jeffrey Dean Morgan", "Norman Reedus", "Andrew Lincoln",
                "Henry Golding", "Lily Collins", "Kaley Cuoco", "Jim Parsons",
                "Ellen Pompeo", "Sterling K. Brown", "Kevin Bacon", "Russell Crowe",
                "Paul Mescal", "Jodie Comer", "Olivia Rodrigo", "Ice Cube",
                "Wesley Snipes", "John Cena",
            ).forEach { add(plain(it)) }
        }

        // A year in the provider title, e.g. "(2025)" or "Movie Name (2024)".
        @JvmField
        val YEAR_IN_TITLE = Regex("""\((19|20)(\d\d)\)""")

        /**
         * Normalize for comparison: strips diacritics (NFD, then drops combining marks), lowercases,
         * turns anything but a-z, 0-9 and space into a space, collapses whitespace and trims.
         */
        @JvmStatic
        fun plain(name: String): String {
            // NFD splits precomposed letters into a base letter followed by combining marks, so
            // "é" becomes "e" plus an acute accent mark.
            val decomposed = Normalizer.normalize(name, Normalizer.Form.NFD)
            // Removing the nonspacing marks leaves only the base letters, turning "Penélope" into
            // "Penelope".
            val unmarked = Pattern.compile("\\p{Mn}+").matcher(decomposed).replaceAll("")
            // Locale.ROOT makes the result independent of the device's default locale.
            val lower = unmarked.lowercase(Locale.ROOT)
            // Punctuation, digits outside 0-9 and letters that have no decomposition (such as "ø")
            // all become spaces. For example, "robert downey jr." becomes "robert downey jr ".
            val alphanumeric = Pattern.compile("[^a-z0-9 ]").matcher(lower).replaceAll(" ")
            // This merges runs of spaces, tabs or newlines, including the runs left behind by
            // replaced punctuation, into a single space.
            val collapsed = Pattern.compile("\\s+").matcher(alphanumeric).replaceAll(" ")
            // Trimming drops any space left at either end, so "robert downey jr " ends as "robert
            // downey jr". Input made only of punctuation or whitespace ends up as an empty string.
            return collapsed.trim()
        }
    }
}
