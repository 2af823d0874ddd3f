#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aars.txt lists (classes into
# target/classes or target/test-classes), links the app's and the AARs' resources with Debian's
# aapt into R.java and resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/aars/zz-ids/values"

res_dirs=()
packages=()
while read -r line; do
    aar=${line##*:}
    [[ $aar == *.aar ]] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aars/$name"
    unzip -q -o "$aar" -d "$dir"
    out="$T/classes"
    [[ $line == *:test:* ]] && out="$T/test-classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 rejects <id name="x"/> in values files and a format on android: attributes in a
        # declare-styleable.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        res_dirs+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < "$T/aars.txt"

# Layouts may refer to an id that another layout declares: declare every id in one extra,
# lowest-precedence values folder.
{
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$T"/aars/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$T/aars/zz-ids/values/ids.xml"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res_dirs[@]}" -S "$T/aars/zz-ids" "${assets[@]}" \
    --custom-package com.renvador.app --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.renvador.app
EOF
